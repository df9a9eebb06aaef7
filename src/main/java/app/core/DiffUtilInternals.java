/*
 * DiffResult turns the sorted snakes of a diff into a status for every old and new item. Its
 * constructor clears both status arrays and adds a root snake at 0,0 when one is missing. It then
 * walks the snakes from the end of both lists to the start. Items inside a snake are paired, and
 * when move detection is on, each gap item is searched for its partner in the gaps not yet walked.
 * removePostponedUpdate keeps pending move positions in line when one end of a move is taken out.
 */
package app.core;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The pieces of recyclerview's DiffUtil that it keeps to its package and that the diff inlined in
 * TaskHandler uses: the snake, range and postponed-update records, the snake order, and the result
 * whose constructor marks every item as unchanged, changed, moved or ignored.
 */
final class DiffUtilInternals {
    private DiffUtilInternals() {
    }

    /** Snakes in position order: by old position, then by new position. */
    static final Comparator<Snake> SNAKE_COMPARATOR = (o1, o2) -> {
        // Example: (3,1) sorts before (3,4), which sorts before (5,0). DiffResult expects its
        // snakes in this order.
        int cmpX = o1.x - o2.x;
        return cmpX == 0 ? o1.y - o2.y : cmpX;
    };

    /** A run of matching items starting at old position x and new position y. */
    static final class Snake {
        int x;
        int y;
        /**
         * The number of matching items; 0 is allowed, as for the root snake.
         */
        int size;
        boolean removal;
        boolean reverse;
    }

    /** The part of both lists still to be searched. */
    static final class Range {
        int oldListStart;
        int oldListEnd;
        int newListStart;
        int newListEnd;

        Range() {
        }

        Range(int oldListStart, int oldListEnd, int newListStart, int newListEnd) {
            this.oldListStart = oldListStart;
            this.oldListEnd = oldListEnd;
            this.newListStart = newListStart;
            this.newListEnd = newListEnd;
        }
    }

    /** One end of a move whose other end has not been dispatched yet. */
    static final class PostponedUpdate {
        int posInOwnerList;
        int currentPos;
        boolean removal;

        PostponedUpdate(int posInOwnerList, int currentPos, boolean removal) {
            this.posInOwnerList = posInOwnerList;
            this.currentPos = currentPos;
            this.removal = removal;
        }
    }

    /**
     * Takes the postponed update for pos out of the list and shifts the ones after it, which
     * swapped places with it.
     */
    static PostponedUpdate removePostponedUpdate(List<PostponedUpdate> updates, int pos, boolean removal) {
        // Searched from the end, so the most recently added matching update is the one taken.
        for (int i = updates.size() - 1; i >= 0; i--) {
            PostponedUpdate update = updates.get(i);
            if (update.posInOwnerList == pos && update.removal == removal) {
                updates.remove(i);
                for (int j = i; j < updates.size(); j++) {
                    // Example: with updates at currentPos 5 and 8, taking out the first with
                    // removal true moves the second to 9; with removal false, to 7.
                    updates.get(j).currentPos += removal ? 1 : -1;
                }
                return update;
            }
        }
        // null when no pending update has this position and kind.
        return null;
    }

    /**
     * The sorted snakes and the status of every old and new item: the low 5 bits hold the flag
     * (1 unchanged, 2 changed, 4 moved and changed, 8 moved, 16 ignored), the rest the position of
     * the item's partner in the other list.
     */
    static final class DiffResult {
        private static final int FLAG_NOT_CHANGED = 1;
        private static final int FLAG_CHANGED = FLAG_NOT_CHANGED << 1;
        private static final int FLAG_MOVED_CHANGED = FLAG_CHANGED << 1;
        private static final int FLAG_MOVED_NOT_CHANGED = FLAG_MOVED_CHANGED << 1;
        private static final int FLAG_IGNORE = FLAG_MOVED_NOT_CHANGED << 1;
        private static final int FLAG_OFFSET = 5;

        final List<Snake> mSnakes;
        final int[] mOldItemStatuses;
        final int[] mNewItemStatuses;
        final DiffUtil.Callback mCallback;
        final int mOldListSize;
        final int mNewListSize;
        final boolean mDetectMoves;

        DiffResult(DiffUtil.Callback callback, List<Snake> snakes, int[] oldItemStatuses, int[] newItemStatuses, boolean detectMoves) {
            mSnakes = snakes;
            mOldItemStatuses = oldItemStatuses;
            mNewItemStatuses = newItemStatuses;
            // Cleared first because a status of 0 marks an item not yet paired, and the move
            // search skips any nonzero slot.
            Arrays.fill(mOldItemStatuses, 0);
            Arrays.fill(mNewItemStatuses, 0);
            mCallback = callback;
            mOldListSize = callback.getOldListSize();
            mNewListSize = callback.getNewListSize();
            mDetectMoves = detectMoves;
            // The root snake must exist before the walk, so the gaps before the first real snake
            // are reached too.
            addRootSnake();
            findMatchingItems();
        }

        /** A snake of size 0 at 0,0 makes the walk from the end reach the start of both lists. */
        private void addRootSnake() {
            Snake firstSnake = mSnakes.isEmpty() ? null : mSnakes.get(0);
            // The snake list must be mutable, since a snake may be inserted at its front.
            if (firstSnake == null || firstSnake.x != 0 || firstSnake.y != 0) {
                mSnakes.add(0, new Snake());
            }
        }

        private void findMatchingItems() {
            // posOld and posNew are exclusive ends: the first unhandled item in each list is at
            // pos - 1.
            int posOld = mOldListSize;
            int posNew = mNewListSize;
            // From the end of both lists to their start.
            for (int i = mSnakes.size() - 1; i >= 0; i--) {
                Snake snake = mSnakes.get(i);
                int endX = snake.x + snake.size;
                int endY = snake.y + snake.size;
                // Without move detection, gap items keep status 0 and count as plain removals and
                // insertions.
                if (mDetectMoves) {
                    while (posOld > endX) {
                        // A removal: an earlier gap may have added the same item.
                        findAddition(posOld, posNew, i);
                        posOld--;
                    }
                    while (posNew > endY) {
                        // An addition: an earlier gap may have removed the same item.
                        findRemoval(posOld, posNew, i);
                        posNew--;
                    }
                }
                for (int j = 0; j < snake.size; j++) {
                    int oldItemPos = snake.x + j;
                    int newItemPos = snake.y + j;
                    int changeFlag = mCallback.areContentsTheSame(oldItemPos, newItemPos) ? FLAG_NOT_CHANGED : FLAG_CHANGED;
                    // Example: old item 2 paired with new item 3, unchanged, gives old status (3
                    // << 5) | 1 = 97 and new status (2 << 5) | 1 = 65.
                    mOldItemStatuses[oldItemPos] = (newItemPos << FLAG_OFFSET) | changeFlag;
                    mNewItemStatuses[newItemPos] = (oldItemPos << FLAG_OFFSET) | changeFlag;
                }
                // The next snake's gaps end where this snake starts.
                posOld = snake.x;
                posNew = snake.y;
            }
        }

        private void findAddition(int x, int y, int snakeIndex) {
            // A nonzero status means this old item was already paired as one end of a move found
            // from the other list.
            if (mOldItemStatuses[x - 1] != 0) {
                return;
            }
            findMatchingItem(x, y, snakeIndex, false);
        }

        private void findRemoval(int x, int y, int snakeIndex) {
            // The same guard, for a new item already claimed by an earlier search.
            if (mNewItemStatuses[y - 1] != 0) {
                return;
            }
            findMatchingItem(x, y, snakeIndex, true);
        }

        /**
         * x and y are exclusive ends, so the item being matched sits at x - 1 or y - 1. Returns
         * whether a partner was found.
         */
        private boolean findMatchingItem(int x, int y, int snakeIndex, boolean removal) {
            int myItemPos;
            int curX;
            int curY;
            if (removal) {
                myItemPos = y - 1;
                curX = x;
                curY = y - 1;
            } else {
                myItemPos = x - 1;
                curX = x - 1;
                curY = y;
            }
            // Each pass searches one gap: the stretch between this snake's end and the current
            // position, from high to low.
            for (int i = snakeIndex; i >= 0; i--) {
                Snake snake = mSnakes.get(i);
                int endX = snake.x + snake.size;
                int endY = snake.y + snake.size;
                if (removal) {
                    for (int pos = curX - 1; pos >= endX; pos--) {
                        if (mCallback.areItemsTheSame(pos, myItemPos)) {
                            int changeFlag = mCallback.areContentsTheSame(pos, myItemPos) ? FLAG_MOVED_NOT_CHANGED : FLAG_MOVED_CHANGED;
                            // The new item is marked ignored and points to its old partner, so
                            // only the old side reports the move with its change flag.
                            mNewItemStatuses[myItemPos] = (pos << FLAG_OFFSET) | FLAG_IGNORE;
                            mOldItemStatuses[pos] = (myItemPos << FLAG_OFFSET) | changeFlag;
                            return true;
                        }
                    }
                } else {
                    for (int pos = curY - 1; pos >= endY; pos--) {
                        if (mCallback.areItemsTheSame(myItemPos, pos)) {
                            int changeFlag = mCallback.areContentsTheSame(myItemPos, pos) ? FLAG_MOVED_NOT_CHANGED : FLAG_MOVED_CHANGED;
                            // Mirrored: here the old item is ignored and the new item carries the
                            // move flag.
                            mOldItemStatuses[x - 1] = (pos << FLAG_OFFSET) | FLAG_IGNORE;
                            mNewItemStatuses[pos] = ((x - 1) << FLAG_OFFSET) | changeFlag;
                            return true;
                        }
                    }
                }
                // Jumping to the snake's start skips its items, which are already paired.
                curX = snake.x;
                curY = snake.y;
            }
            return false;
        }
    }
}
