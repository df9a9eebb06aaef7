package app.core;

import app.callbacks.PhoneNumberPickClearAction;
import app.callbacks.PhoneNumberPickResetAction;
import app.ui.spinner.BaseSpinnerAdapter;
import app.ui.spinner.PhoneNumberAdapter;
import views.ErrorStateViews;
import views.ViewUtils;

import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.t_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import api.Resource;

import io.realm.e0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import app.core.o_2;

import rs.mts.biz.R;
import rs.mts.biz.domain.dto.MobileService;
import rs.mts.biz.domain.dto.MobileServiceResponse;
import rs.mts.biz.ui.LoginCodeActivity;
import rs.mts.biz.ui.PhoneNumberPickActivity;

/**
 * Shared handler for many callback interfaces. Only d() reads kind; every other method casts
 * target to the one type it needs.
 */
public final class TaskHandler implements r4.b_2.a_2, q4.m_2.b_2, t5.a_2, e0_2.a_2, t5.d_2, BottomNavigationView.b_2, t_2 {
    public final int kind;
    public final Object target;

    public TaskHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(t5.i_2 task) {
        LoginCodeActivity activity = (LoginCodeActivity) target;
        // Only failure is reported; a successful task leaves the activity alone.
        if (!task.k()) {
            activity.onTaskFailed();
        }
    }

    /**
     * Groups cursor rows by the long in column 0, creating each set on first sight of its key.
     * Columns 1 and 2 become the entry, and duplicate rows collapse if the entries compare equal.
     * The cursor is read to the end and null is always returned.
     */
    @Override
    public Object b(Object cursor) {
        Map map = (Map) target;
        Cursor cursorObj = (Cursor) cursor;
        while (cursorObj.moveToNext()) {
            long key = cursorObj.getLong(0);
            Set set = (Set) map.get(key);
            if (set == null) {
                set = new HashSet();
                map.put(key, set);
            }
            set.add(new q4.m_2.c(cursorObj.getString(1), cursorObj.getString(2), null));
        }
        return null;
    }

    @Override
    public Object c(t5.i_2 task) {
        // Counts down once per completed task, whatever its outcome.
        CountDownLatch latch = (CountDownLatch) target;
        latch.countDown();
        return null;
    }

    @Override
    public Object d() {
        // Kind 0 delegates to n(). Any other kind uploads every event from P() with attempt 1;
        // DispatchRunnable kind 0 creates this case.
        switch (kind) {
            case 0:
                return ((q4.c) target).n();
            default:
                o_2 invoker = (o_2) target;
                for (l4.h_2 event : invoker.b.P()) {
                    invoker.c.upload(event, 1);
                }
                return null;
        }
    }

    @Override
    public void e(e0_2 realm) {
        ((sa.l_2) target).invoke(realm);
    }

    @Override
    public void f(Object object) {
        PhoneNumberPickActivity activity = (PhoneNumberPickActivity) target;
        Resource resource = (Resource) object;
        // Progress toggles the spinner. An error replaces the list area with a reset action for
        // errorType 1 or a clear action otherwise, and ends the adapter's loading state.
        if (resource instanceof Resource.Progress) {
            if (((Resource.Progress) resource).loading) {
                ViewUtils.show((ProgressBar) activity.findViewCached(R.id.phone_picker_progress));
            } else {
                ViewUtils.hide((ProgressBar) activity.findViewCached(R.id.phone_picker_progress));
            }
        } else if (resource instanceof Resource.Error) {
            if (((Resource.Error) resource).errorType == 1) {
                ErrorStateViews.showError((FrameLayout) activity.findViewCached(R.id.phone_picker_error_container), new PhoneNumberPickResetAction(activity));
            } else {
                ErrorStateViews.showErrorWithClear((FrameLayout) activity.findViewCached(R.id.phone_picker_error_container), new PhoneNumberPickClearAction(activity));
            }
            BaseSpinnerAdapter phoneNumberAdapter = activity.phoneNumberAdapter;
            phoneNumberAdapter.loading = false;
        } else if (resource instanceof Resource.Success) {
            MobileServiceResponse response = (MobileServiceResponse) ((Resource.Success) resource).data;
            // A success without data changes nothing, not even the error container.
            if (response != null) {
                MobileServiceResponse.Pagination pagination = response.pagination;
                List<MobileService> results = response.results;
                // Null results are diffed as an empty list.
                if (results == null) {
                    results = new ArrayList<>();
                }
                PhoneNumberAdapter adapter = activity.phoneNumberAdapter;
                // Missing pagination means no further page.
                boolean hasNextPage = pagination != null ? pagination.hasNextPage : false;
                // The old items and hasMore are captured before the adapter fields are replaced,
                // because the diff callback compares both states. The adapter already holds the
                // new state when the notifications go out.
                List<MobileService> oldList = adapter.items;
                boolean oldHasMore = adapter.hasMore;
                adapter.items = results;
                adapter.hasMore = hasNextPage;
                adapter.loading = false;
                PhoneNumberAdapter.DiffCallback diffCallback = new PhoneNumberAdapter.DiffCallback(oldList, results, oldHasMore, hasNextPage);
                // Compute the difference between the old and the new list
                int oldSize = diffCallback.d();
                int newSize = diffCallback.c();
                ArrayList snakes = new ArrayList<>();
                ArrayList ranges = new ArrayList<>();
                // Myers diff with move detection. The stack starts with the whole old and new
                // range.
                ranges.add(new androidx.recyclerview.widget.n.e_2(0, oldSize, 0, newSize));
                // The arrays are indexed by max plus diagonal number, which keeps indices
                // positive. For example, old 3 and new 5 give max 2 + 8 = 10 and arrays of 20.
                int max = Math.abs(oldSize - newSize) + (oldSize + newSize);
                int arraySize = max * 2;
                int[] forward = new int[arraySize];
                int[] backward = new int[arraySize];
                ArrayList rangePool = new ArrayList<>();
                // The ranges list is used as a stack. Each popped range is split around its middle
                // snake into a left and a right part, which are pushed back. A range with no snake
                // goes to the pool for reuse as a left part.
                while (!ranges.isEmpty()) {
                    androidx.recyclerview.widget.n.e_2 range = (androidx.recyclerview.widget.n.e_2) ranges.remove(ranges.size()
                            - 1);
                    int oldStart = range.a;
                    int oldEnd = range.b;
                    int newStart = range.c;
                    int newEnd = range.d;
                    int oldLength = oldEnd - oldStart;
                    int newLength = newEnd - newStart;
                    androidx.recyclerview.widget.n.f_2 snake;
                    findSnake: {
                        // If either side is empty, the range is pure insertions or removals and
                        // has no snake.
                        if (oldLength >= 1 && newLength >= 1) {
                            int delta = oldLength - newLength;
                            // maxD is half the edit budget, rounded up; for lengths 3 and 5 it is
                            // 9 / 2 = 4.
                            int maxD = (oldLength + newLength + 1) / 2;
                            int fillStart = max - maxD - 1;
                            int fillEnd = max + maxD + 1;
                            // Only the window the search can touch is reset. Backward diagonals
                            // are shifted by delta and start at oldLength, the end of the range.
                            Arrays.fill(forward, fillStart, fillEnd, 0);
                            Arrays.fill(backward, fillStart + delta, fillEnd + delta, oldLength);
                            // The parity of delta decides which pass can detect the paths meeting:
                            // odd delta makes the forward pass check, even delta the backward one.
                            boolean checkInForward = delta % 2 != 0;
                            int d = 0;
                            nextD: while (d <= maxD) {
                                int minusD = -d;
                                int k = minusD;
                                boolean reverse;
                                while (true) {
                                    if (k > d) {
                                        // Forward pass for this d is done; run the backward pass
                                        int backK = minusD;
                                        while (true) {
                                            if (backK > d) {
                                                d++;
                                                continue nextD;
                                            }
                                            int backDiagonal = backK + delta;
                                            int backX;
                                            boolean backRemoval;
                                            // Mirror of the forward choice. At diagonal d + delta
                                            // only the left neighbour exists, at -d + delta only
                                            // the right one, and a step left by one x counts as a
                                            // removal.
                                            if (backDiagonal != d + delta) {
                                                if (backDiagonal != minusD + delta) {
                                                    int backIndex = max + backDiagonal;
                                                    if (backward[backIndex - 1] < backward[backIndex + 1]) {
                                                        backX = backward[max + backDiagonal - 1];
                                                        backRemoval = false;
                                                    } else {
                                                        backX = backward[max + backDiagonal + 1] - 1;
                                                        backRemoval = true;
                                                    }
                                                } else {
                                                    backX = backward[max + backDiagonal + 1] - 1;
                                                    backRemoval = true;
                                                }
                                            } else {
                                                backX = backward[max + backDiagonal - 1];
                                                backRemoval = false;
                                            }
                                            int backY = backX - backDiagonal;
                                            // Extends the path backward while items at the
                                            // preceding positions are equal.
                                            for (; backX > 0 && backY > 0 && diffCallback.b(oldStart + backX - 1, newStart + backY - 1); backX--, backY--) {}
                                            int backSlot = max + backDiagonal;
                                            backward[backSlot] = backX;
                                            // The backward pass checks only for even delta and
                                            // only on diagonals the forward pass reached this
                                            // round.
                                            if (!checkInForward && backDiagonal >= minusD && backDiagonal <= d && forward[backSlot] >= backward[backSlot]) {
                                                snake = new androidx.recyclerview.widget.n.f_2();
                                                snake.b = (snake.a = backward[backSlot]) - backDiagonal;
                                                snake.c = forward[backSlot] - backward[backSlot];
                                                snake.d = backRemoval;
                                                reverse = true;
                                                break;
                                            }
                                            backK += 2;
                                        }
                                        break;
                                    }
                                    int x;
                                    boolean removal;
                                    // A path comes down from k + 1 (insertion, x unchanged) or
                                    // across from k - 1 (removal, x + 1). At the edges -d and d
                                    // only one neighbour exists; otherwise the one further along
                                    // wins.
                                    if (k != minusD) {
                                        if (k != d) {
                                            int index = max + k;
                                            if (forward[index - 1] < forward[index + 1]) {
                                                x = forward[max + k + 1];
                                                removal = false;
                                            } else {
                                                x = forward[max + k - 1] + 1;
                                                removal = true;
                                            }
                                        } else {
                                            x = forward[max + k - 1] + 1;
                                            removal = true;
                                        }
                                    } else {
                                        x = forward[max + k + 1];
                                        removal = false;
                                    }
                                    int y = x - k;
                                    // Follows the diagonal while the callback reports equal items.
                                    for (; x < oldLength && y < newLength && diffCallback.b(oldStart + x, newStart + y); x++, y++) {}
                                    int slot = max + k;
                                    forward[slot] = x;
                                    // Only diagonals within the backward reach, delta - d + 1 to
                                    // delta + d - 1, can overlap. A hit needs forward x at or
                                    // beyond backward x.
                                    if (!checkInForward || k < delta - d + 1 || k > delta + d - 1 || forward[slot] < backward[slot]) {
                                        k += 2;
                                        continue;
                                    }
                                    // The snake starts at the backward x and its length is the
                                    // distance to the forward x, both relative to this range.
                                    snake = new androidx.recyclerview.widget.n.f_2();
                                    snake.b = (snake.a = backward[slot]) - k;
                                    snake.c = forward[slot] - backward[slot];
                                    snake.d = removal;
                                    reverse = false;
                                    break;
                                }
                                snake.e = reverse;
                                break findSnake;
                            }
                            // Reached only when no overlap is found within maxD rounds, which the
                            // algorithm cannot produce for consistent input.
                            throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
                        }
                        snake = null;
                    }
                    if (snake != null) {
                        // Zero-length snakes are not recorded but still split the range.
                        if (snake.c > 0) {
                            snakes.add(snake);
                        }
                        // Converts the snake from range-relative to absolute positions.
                        snake.a += range.a;
                        snake.b += range.c;
                        // Split the range into the part before and the part after the snake
                        androidx.recyclerview.widget.n.e_2 left;
                        if (rangePool.isEmpty()) {
                            left = new androidx.recyclerview.widget.n.e_2();
                        } else {
                            left = (androidx.recyclerview.widget.n.e_2) rangePool.remove(rangePool.size() - 1);
                        }
                        left.a = range.a;
                        left.c = range.c;
                        int leftNewEnd;
                        // The left part ends where the snake starts. For a forward snake, the
                        // single insertion or removal step that led into it is excluded from the
                        // matching side.
                        if (snake.e) {
                            left.b = snake.a;
                            leftNewEnd = snake.b;
                        } else if (!snake.d) {
                            left.b = snake.a;
                            leftNewEnd = snake.b - 1;
                        } else {
                            left.b = snake.a - 1;
                            leftNewEnd = snake.b;
                        }
                        left.d = leftNewEnd;
                        ranges.add(left);
                        int snakeSize = snake.c;
                        int rightNewStart;
                        // The right part starts after the snake. For a reverse snake, the trailing
                        // step is skipped on its side.
                        if (snake.e) {
                            if (!snake.d) {
                                range.a = snake.a + snakeSize;
                                rightNewStart = snake.b + snakeSize + 1;
                            } else {
                                range.a = snake.a + snakeSize + 1;
                                rightNewStart = snake.b + snakeSize;
                            }
                        } else {
                            range.a = snake.a + snakeSize;
                            rightNewStart = snake.b + snakeSize;
                        }
                        range.c = rightNewStart;
                        // The popped range object is reused as the right part.
                        ranges.add(range);
                    } else {
                        rangePool.add(range);
                    }
                }
                // The snakes must be in position order before the result is built.
                Collections.sort(snakes, androidx.recyclerview.widget.n.a);
                // true turns on move detection, which drives the status flags read below.
                androidx.recyclerview.widget.n.c diffResult = new androidx.recyclerview.widget.n.c(diffCallback, snakes, forward, backward, true);
                // Dispatch the computed updates to the adapter in batches
                androidx.recyclerview.widget.b_2 listUpdateCallback = new androidx.recyclerview.widget.b_2(adapter);
                androidx.recyclerview.widget.c batchingCallback;
                // Batches consecutive updates of the same kind; nothing reaches the adapter for
                // certain until e() flushes below.
                if ((Object) listUpdateCallback instanceof androidx.recyclerview.widget.c) {
                    batchingCallback = (androidx.recyclerview.widget.c) (Object) listUpdateCallback;
                } else {
                    batchingCallback = new androidx.recyclerview.widget.c(listUpdateCallback);
                }
                ArrayList<androidx.recyclerview.widget.n.d_2> postponedUpdates = new ArrayList<>();
                int currentOld = diffResult.e;
                int currentNew = diffResult.f;
                // Walks the snakes from last to first, so that changes behind the current point
                // never shift positions still to be processed.
                for (int snakeIndex = snakes.size() - 1; snakeIndex >= 0; snakeIndex--) {
                    androidx.recyclerview.widget.n.f_2 current = diffResult.a.get(snakeIndex);
                    int size = current.c;
                    int endOld = current.a + size;
                    int endNew = current.b + size;
                    // Old items between this snake's end and the previous cursor are removals or
                    // moves.
                    if (endOld < currentOld) {
                        int count = currentOld - endOld;
                        if (!diffResult.g) {
                            batchingCallback.a(endOld, count);
                        } else {
                            count--;
                            for (; count >= 0; count--) {
                                int[] oldStatuses = diffResult.b;
                                int position = endOld + count;
                                // The low 5 bits hold the status flag; the remaining bits, after
                                // >> 5, hold the partner position used by moves.
                                int flag = oldStatuses[position] & 0x1f;
                                if (flag != 0) {
                                    if (flag != 4 && flag != 8) {
                                        if (flag != 16) {
                                            throw new IllegalStateException(androidx.activity.result.c.p("unknown flag for pos ",
                                                    position, " ").append(Long.toBinaryString(flag)).toString());
                                        }
                                        // Flag 16 marks a move whose other end has not been
                                        // reached yet, so it is postponed.
                                        postponedUpdates.add(new androidx.recyclerview.widget.n.d_2(position, position, true));
                                    } else {
                                        androidx.recyclerview.widget.n.d_2 update = androidx.recyclerview.widget.n.c.b(postponedUpdates,
                                                oldStatuses[position] >> 5, false);
                                        batchingCallback.b(position, update.b - 1);
                                        if (flag == 4) {
                                            int changedPosition = update.b - 1;
                                            Objects.requireNonNull(diffResult.d);
                                            batchingCallback.d(changedPosition, 1, null);
                                        }
                                    }
                                } else {
                                    // A plain removal shifts every postponed position left by one.
                                    batchingCallback.a(position, 1);
                                    Iterator<androidx.recyclerview.widget.n.d_2> iterator = postponedUpdates.iterator();
                                    while (iterator.hasNext()) {
                                        iterator.next().b--;
                                    }
                                }
                            }
                        }
                    }
                    if (endNew < currentNew) {
                        int count = currentNew - endNew;
                        if (!diffResult.g) {
                            // Inserts go at endOld, because everything after it in the adapter has
                            // already been brought to its new state.
                            batchingCallback.c(endOld, count);
                        } else {
                            while (--count >= 0) {
                                int[] newStatuses = diffResult.c;
                                int position = endNew + count;
                                int flag = newStatuses[position] & 0x1f;
                                if (flag != 0) {
                                    if (flag != 4 && flag != 8) {
                                        if (flag != 16) {
                                            throw new IllegalStateException(androidx.activity.result.c.p("unknown flag for pos ",
                                                    position, " ").append(Long.toBinaryString(flag)).toString());
                                        }
                                        // The other end of this move is still ahead; it is
                                        // recorded at endOld for a later removal to pair with.
                                        postponedUpdates.add(new androidx.recyclerview.widget.n.d_2(position, endOld, false));
                                        continue;
                                    }
                                    batchingCallback.b(androidx.recyclerview.widget.n.c.b(postponedUpdates, newStatuses[position] >> 5, true).b, endOld);
                                    if (flag == 4) {
                                        Objects.requireNonNull(diffResult.d);
                                        batchingCallback.d(endOld, 1, null);
                                    }
                                    continue;
                                }
                                // A plain insert shifts every postponed position right by one.
                                batchingCallback.c(endOld, 1);
                                Iterator<androidx.recyclerview.widget.n.d_2> iterator = postponedUpdates.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().b++;
                                }
                            }
                        }
                    }
                    // Items on the snake stay in place; those with flag 2 changed content and get
                    // a change notice.
                    while (--size >= 0) {
                        int[] oldStatuses = diffResult.b;
                        int position = current.a + size;
                        if ((oldStatuses[position] & 0x1f) == 2) {
                            Objects.requireNonNull(diffResult.d);
                            batchingCallback.d(position, 1, null);
                        }
                    }
                    // The next gap ends where this snake starts.
                    currentOld = current.a;
                    currentNew = current.b;
                }
                // Sends any batched updates still pending to the adapter.
                batchingCallback.e();
                int paginationPage = pagination != null ? pagination.page : 0;
                boolean isFirstPage = paginationPage == 0;
                Collection collection = response.results;
                boolean isEmpty = collection == null || collection.isEmpty();
                // The empty state appears only on the first page and for queries longer than 2
                // characters. A 2-character query with no results clears the container instead.
                if (isEmpty && isFirstPage) {
                    String query = activity.getViewModel().query;
                    if ((query != null ? query.length() : 0) > 2) {
                        ErrorStateViews.showState((FrameLayout) activity.findViewCached(R.id.phone_picker_error_container), 2131230869, R.string.phone_picker_empty_results);
                        return;
                    }
                }
                ErrorStateViews.clear((FrameLayout) activity.findViewCached(R.id.phone_picker_error_container));
            }
        }
    }
}
