/*
 * Bundles several unrelated callbacks in one class: target is cast to whatever the invoked
 * interface method needs, and kind is read only by the no-argument execute. As a critical section,
 * it either cleans up an EventStore or reschedules every active transport context. As a Function,
 * it groups cursor rows into a map; as a Continuation, it counts down a latch; as a Realm
 * transaction, it runs a Kotlin function. It also serves as a login task listener, as
 * MainActivity's bottom navigation listener and as the phone picker's Resource observer. That
 * observer updates the picker's adapter by computing a list diff and sending it as batched adapter
 * notifications.
 */
package app.core;

import app.callbacks.PhoneNumberPickClearAction;
import app.callbacks.PhoneNumberPickResetAction;
import app.ui.spinner.BaseSpinnerAdapter;
import app.ui.spinner.PhoneNumberAdapter;
import views.ErrorStateViews;
import views.ViewUtils;

import account.AccountFragment;
import account.AddOnsFragment;
import account.OverviewFragment;
import account.SupportFragment;

import android.database.Cursor;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import api.Resource;

import io.realm.Realm;

import java.util.AbstractMap;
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
import java.util.function.Function;

import kotlin.jvm.functions.Function1;

import app.core.WorkInitializer;

import rs.mts.biz.R;
import rs.mts.biz.domain.dto.MobileService;
import rs.mts.biz.domain.dto.MobileServiceResponse;
import rs.mts.biz.ui.LoginCodeActivity;
import rs.mts.biz.ui.MainActivity;
import rs.mts.biz.ui.PhoneNumberPickActivity;

public final class TaskHandler implements SynchronizationGuard.CriticalSection, Function, Continuation, Realm.Transaction, OnCompleteListener, BottomNavigationView.OnNavigationItemSelectedListener, Observer {
    public final int kind;
    public final Object target;

    /**
     * Arguments come target first, then kind.
     */
    public TaskHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(Task task) {
        // Only a failed task is acted on; a successful one leaves the activity alone.
        LoginCodeActivity activity = (LoginCodeActivity) target;
        if (!task.isSuccessful()) {
            activity.onTaskFailed();
        }
    }

    @Override
    public Object apply(Object cursor) {
        // Reads each remaining cursor row as a long key in column 0 and two strings in columns 1
        // and 2, collecting the pairs into one set per key in target. Duplicate pairs collapse
        // because SimpleEntry compares by key and value. For rows (7,a,b), (7,a,b) and (7,c,d),
        // the map gets 7 → {a=b, c=d}. The cursor is left at its end, and null is returned.
        Map map = (Map) target;
        Cursor cursorObj = (Cursor) cursor;
        while (cursorObj.moveToNext()) {
            // The long is boxed to Long for both get and put, so lookups match the stored keys.
            long key = cursorObj.getLong(0);
            Set set = (Set) map.get(key);
            if (set == null) {
                set = new HashSet();
                map.put(key, set);
            }
            set.add(new AbstractMap.SimpleEntry<>(cursorObj.getString(1), cursorObj.getString(2)));
        }
        return null;
    }

    @Override
    public Object then(Task task) {
        CountDownLatch latch = (CountDownLatch) target;
        // Counts down whether the task succeeded or failed, so a thread waiting on the latch is
        // released either way.
        latch.countDown();
        return null;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 0:
                // Kind 0 returns whatever cleanUp returns. Every other kind, not just 1, takes the
                // rescheduling path.
                return ((EventStore) target).cleanUp();
            default:
                WorkInitializer invoker = (WorkInitializer) target;
                for (TransportContext event : invoker.store.loadActiveContexts()) {
                    // Each context is scheduled with attempt number 1.
                    invoker.scheduler.schedule(event, 1);
                }
                return null;
        }
    }

    /**
     * Runs the Kotlin function with the transaction's Realm; its return value is ignored.
     */
    @Override
    public void execute(Realm realm) {
        ((Function1) target).invoke(realm);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Kind 8: MainActivity's bottom navigation shows a fresh fragment of the chosen tab, so a
        // tab selected again reads the preferences anew; the remaining tab is the add-ons one.
        MainActivity activity = (MainActivity) target;
        int itemId = item.getItemId();
        if (itemId == R.id.nav_overview) {
            activity.replaceFragment(new OverviewFragment());
        } else if (itemId == R.id.nav_my_account) {
            activity.replaceFragment(new AccountFragment());
        } else if (itemId == R.id.nav_support) {
            activity.replaceFragment(new SupportFragment());
        } else {
            activity.replaceFragment(new AddOnsFragment());
        }
        // Returning true marks the tapped item as selected.
        return true;
    }

    @Override
    public void onChanged(Object object) {
        PhoneNumberPickActivity activity = (PhoneNumberPickActivity) target;
        Resource resource = (Resource) object;
        // Progress, Error and Success are handled separately; any other Resource subtype is
        // ignored.
        if (resource instanceof Resource.Progress) {
            if (((Resource.Progress) resource).loading) {
                ViewUtils.show((ProgressBar) activity.findViewCached(R.id.phone_picker_progress));
            } else {
                ViewUtils.hide((ProgressBar) activity.findViewCached(R.id.phone_picker_progress));
            }
        } else if (resource instanceof Resource.Error) {
            // errorType 1 offers a reset action, and any other value offers a clear action. In
            // both cases the adapter is then marked as no longer loading.
            if (((Resource.Error) resource).errorType == 1) {
                ErrorStateViews.showError((FrameLayout) activity.findViewCached(R.id.phone_picker_error_container), new PhoneNumberPickResetAction(activity));
            } else {
                ErrorStateViews.showErrorWithClear((FrameLayout) activity.findViewCached(R.id.phone_picker_error_container), new PhoneNumberPickClearAction(activity));
            }
            BaseSpinnerAdapter phoneNumberAdapter = activity.phoneNumberAdapter;
            phoneNumberAdapter.loading = false;
        } else if (resource instanceof Resource.Success) {
            MobileServiceResponse response = (MobileServiceResponse) ((Resource.Success) resource).data;
            // A Success carrying null data changes nothing on screen.
            if (response != null) {
                MobileServiceResponse.Pagination pagination = response.getPagination();
                List<MobileService> results = response.getResults();
                if (results == null) {
                    results = new ArrayList<>();
                }
                PhoneNumberAdapter adapter = activity.phoneNumberAdapter;
                // Missing pagination means there is no next page.
                boolean hasNextPage = pagination != null ? pagination.getHasNextPage() : false;
                List<MobileService> oldList = adapter.items;
                boolean oldHasMore = adapter.hasMore;
                // The adapter's fields are replaced before the diff runs, while the old list and
                // flag go into DiffCallback. The notifications below therefore describe the change
                // from the old contents to the new ones.
                adapter.items = results;
                adapter.hasMore = hasNextPage;
                adapter.loading = false;
                PhoneNumberAdapter.DiffCallback diffCallback = new PhoneNumberAdapter.DiffCallback(oldList, results, oldHasMore, hasNextPage);
                // Compute the difference between the old and the new list
                int oldSize = diffCallback.getOldListSize();
                int newSize = diffCallback.getNewListSize();
                ArrayList snakes = new ArrayList<>();
                ArrayList ranges = new ArrayList<>();
                // The two lists start as one range on a stack. Each pass pops a range, finds one
                // run of matching items (a snake) inside it, and pushes back the parts before and
                // after that run, until no ranges remain.
                ranges.add(new DiffUtilInternals.Range(0, oldSize, 0, newSize));
                // Diagonal k (x minus y) is stored at index max + k, so each array can hold every
                // diagonal from -max to max - 1. For an old list of 3 and a new list of 5, max = 2
                // + 8 = 10 and each array has 20 slots.
                int max = Math.abs(oldSize - newSize) + (oldSize + newSize);
                int arraySize = max * 2;
                int[] forward = new int[arraySize];
                int[] backward = new int[arraySize];
                // Ranges with nothing left to match are parked here and reused as later left
                // parts.
                ArrayList rangePool = new ArrayList<>();
                while (!ranges.isEmpty()) {
                    DiffUtilInternals.Range range = (DiffUtilInternals.Range) ranges.remove(ranges.size()
                            - 1);
                    int oldStart = range.oldListStart;
                    int oldEnd = range.oldListEnd;
                    int newStart = range.newListStart;
                    int newEnd = range.newListEnd;
                    int oldLength = oldEnd - oldStart;
                    int newLength = newEnd - newStart;
                    DiffUtilInternals.Snake snake;
                    findSnake: {
                        // If either side of the range is empty, there is nothing to match: snake
                        // stays null and the range goes to the pool.
                        if (oldLength >= 1 && newLength >= 1) {
                            int delta = oldLength - newLength;
                            // maxD bounds the edits searched from each end, and delta is the
                            // diagonal where the backward search starts. Lengths 3 and 5 give
                            // delta = -2 and maxD = 4, so forward is zeroed over [5, 15) and
                            // backward is filled with 3 over [3, 13).
                            int maxD = (oldLength + newLength + 1) / 2;
                            int fillStart = max - maxD - 1;
                            int fillEnd = max + maxD + 1;
                            Arrays.fill(forward, fillStart, fillEnd, 0);
                            Arrays.fill(backward, fillStart + delta, fillEnd + delta, oldLength);
                            // With an odd delta the two searches first meet during a forward pass,
                            // and with an even delta during a backward pass, so only that pass
                            // tests for overlap.
                            boolean checkInForward = delta % 2 != 0;
                            int d = 0;
                            // Round d extends the forward paths by one edit on diagonals -d, -d+2,
                            // ..., d, then does the same for the backward paths; the first overlap
                            // found ends the search.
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
                                            // On the top diagonal the backward step comes from the
                                            // diagonal below, and on the bottom diagonal from the
                                            // one above. Otherwise it comes from whichever
                                            // neighbour reached further toward the start. Taking
                                            // it from the diagonal above decrements x and counts
                                            // as a removal.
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
                                            // Walks back along the diagonal while items match. The
                                            // checks use x-1 and y-1 plus the range starts,
                                            // because backward positions are exclusive ends.
                                            for (; backX > 0 && backY > 0 && diffCallback.areItemsTheSame(oldStart + backX - 1, newStart + backY - 1); backX--, backY--) {}
                                            int backSlot = max + backDiagonal;
                                            backward[backSlot] = backX;
                                            // Even-delta overlap test: the backward diagonal must
                                            // lie within this round's forward diagonals, and the
                                            // forward path there must have reached at least as
                                            // far. The snake then runs from the backward x to the
                                            // forward x.
                                            if (!checkInForward && backDiagonal >= minusD && backDiagonal <= d && forward[backSlot] >= backward[backSlot]) {
                                                snake = new DiffUtilInternals.Snake();
                                                snake.y = (snake.x = backward[backSlot]) - backDiagonal;
                                                snake.size = forward[backSlot] - backward[backSlot];
                                                snake.removal = backRemoval;
                                                reverse = true;
                                                break;
                                            }
                                            backK += 2;
                                        }
                                        break;
                                    }
                                    int x;
                                    boolean removal;
                                    // Diagonal -d can only be reached by an insertion from k+1,
                                    // keeping the same x, and diagonal d only by a removal from
                                    // k-1, with x+1. In between, whichever neighbour got further
                                    // is extended.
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
                                    // Slides along the diagonal while the callback reports the
                                    // same item at both positions.
                                    for (; x < oldLength && y < newLength && diffCallback.areItemsTheSame(oldStart + x, newStart + y); x++, y++) {}
                                    int slot = max + k;
                                    forward[slot] = x;
                                    // Odd delta only: diagonals delta-d+1 through delta+d-1 were
                                    // covered by the previous backward round. Reaching or passing
                                    // its x on one of them means the searches meet.
                                    if (!checkInForward || k < delta - d + 1 || k > delta + d - 1 || forward[slot] < backward[slot]) {
                                        k += 2;
                                        continue;
                                    }
                                    snake = new DiffUtilInternals.Snake();
                                    // The snake starts at the backward end point, its size is the
                                    // overlap length, and removal records the edit taken just
                                    // before it.
                                    snake.y = (snake.x = backward[slot]) - k;
                                    snake.size = forward[slot] - backward[slot];
                                    snake.removal = removal;
                                    reverse = false;
                                    break;
                                }
                                snake.reverse = reverse;
                                break findSnake;
                            }
                            // Reached only when no overlap appears within maxD rounds, which can
                            // happen when areItemsTheSame answers inconsistently.
                            throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
                        }
                        snake = null;
                    }
                    if (snake != null) {
                        // Zero-length snakes still split the range but are not recorded.
                        if (snake.size > 0) {
                            snakes.add(snake);
                        }
                        // The snake already added to the list is shifted here too, so recorded
                        // snakes hold positions in the whole lists rather than in this range.
                        snake.x += range.oldListStart;
                        snake.y += range.newListStart;
                        // Split the range into the part before and the part after the snake
                        DiffUtilInternals.Range left;
                        if (rangePool.isEmpty()) {
                            left = new DiffUtilInternals.Range();
                        } else {
                            left = (DiffUtilInternals.Range) rangePool.remove(rangePool.size() - 1);
                        }
                        left.oldListStart = range.oldListStart;
                        left.newListStart = range.newListStart;
                        int leftNewEnd;
                        // The left part ends where the snake begins. For a forward-found snake it
                        // also excludes the one insertion or removal that led into the snake; for
                        // a reverse snake that step lies after it instead.
                        if (snake.reverse) {
                            left.oldListEnd = snake.x;
                            leftNewEnd = snake.y;
                        } else if (!snake.removal) {
                            left.oldListEnd = snake.x;
                            leftNewEnd = snake.y - 1;
                        } else {
                            left.oldListEnd = snake.x - 1;
                            leftNewEnd = snake.y;
                        }
                        left.newListEnd = leftNewEnd;
                        ranges.add(left);
                        int snakeSize = snake.size;
                        int rightNewStart;
                        // The right part reuses the popped range object and begins past the snake.
                        // For a reverse snake it also skips the edit that follows it.
                        if (snake.reverse) {
                            if (!snake.removal) {
                                range.oldListStart = snake.x + snakeSize;
                                rightNewStart = snake.y + snakeSize + 1;
                            } else {
                                range.oldListStart = snake.x + snakeSize + 1;
                                rightNewStart = snake.y + snakeSize;
                            }
                        } else {
                            range.oldListStart = snake.x + snakeSize;
                            rightNewStart = snake.y + snakeSize;
                        }
                        range.newListStart = rightNewStart;
                        ranges.add(range);
                    } else {
                        rangePool.add(range);
                    }
                }
                // Snakes arrive in stack order, so they are sorted before the result is built.
                Collections.sort(snakes, DiffUtilInternals.SNAKE_COMPARATOR);
                // The status arrays read below keep a flag in their low five bits and a partner
                // position above them, as the masks and shifts show.
                DiffUtilInternals.DiffResult diffResult = new DiffUtilInternals.DiffResult(diffCallback, snakes, forward, backward, true);
                // Dispatch the computed updates to the adapter in batches
                androidx.recyclerview.widget.AdapterListUpdateCallback listUpdateCallback = new androidx.recyclerview.widget.AdapterListUpdateCallback(adapter);
                // BatchingListUpdateCallback merges consecutive calls of the same kind into one
                // adapter notification and holds the last one until dispatchLastEvent.
                androidx.recyclerview.widget.BatchingListUpdateCallback batchingCallback;
                if ((Object) listUpdateCallback instanceof androidx.recyclerview.widget.BatchingListUpdateCallback) {
                    batchingCallback = (androidx.recyclerview.widget.BatchingListUpdateCallback) (Object) listUpdateCallback;
                } else {
                    batchingCallback = new androidx.recyclerview.widget.BatchingListUpdateCallback(listUpdateCallback);
                }
                // Moves whose other end has not been reached yet wait here with a running
                // position, which every later single insertion or removal shifts.
                ArrayList<DiffUtilInternals.PostponedUpdate> postponedUpdates = new ArrayList<>();
                int currentOld = diffResult.mOldListSize;
                int currentNew = diffResult.mNewListSize;
                // Snakes are walked from last to first, handling the gap after each one, so
                // changes near the end never shift positions that are still to be processed nearer
                // the start.
                for (int snakeIndex = snakes.size() - 1; snakeIndex >= 0; snakeIndex--) {
                    DiffUtilInternals.Snake current = diffResult.mSnakes.get(snakeIndex);
                    int size = current.size;
                    int endOld = current.x + size;
                    int endNew = current.y + size;
                    // Old items between this snake's end and the previous snake's start are
                    // removed. With moves detected, they are handled one by one from the back.
                    if (endOld < currentOld) {
                        int count = currentOld - endOld;
                        if (!diffResult.mDetectMoves) {
                            batchingCallback.onRemoved(endOld, count);
                        } else {
                            count--;
                            for (; count >= 0; count--) {
                                int[] oldStatuses = diffResult.mOldItemStatuses;
                                int position = endOld + count;
                                int flag = oldStatuses[position] & 0x1f;
                                if (flag != 0) {
                                    // Flags 4 and 8 mean the partner insertion was already
                                    // postponed, so the item is moved now, and flag 4 also reports
                                    // it changed. Flag 16 postpones the move until its partner is
                                    // reached. Any other non-zero flag throws.
                                    if (flag != 4 && flag != 8) {
                                        if (flag != 16) {
                                            throw new IllegalStateException(new StringBuilder("unknown flag for pos ").append(
                                                    position).append(" ").append(Long.toBinaryString(flag)).toString());
                                        }
                                        postponedUpdates.add(new DiffUtilInternals.PostponedUpdate(position, position, true));
                                    } else {
                                        DiffUtilInternals.PostponedUpdate update = DiffUtilInternals.removePostponedUpdate(postponedUpdates,
                                                oldStatuses[position] >> 5, false);
                                        batchingCallback.onMoved(position, update.currentPos - 1);
                                        if (flag == 4) {
                                            int changedPosition = update.currentPos - 1;
                                            Objects.requireNonNull(diffResult.mCallback);
                                            batchingCallback.onChanged(changedPosition, 1, null);
                                        }
                                    }
                                } else {
                                    // A plain removal shifts every waiting move one place toward
                                    // the start.
                                    batchingCallback.onRemoved(position, 1);
                                    Iterator<DiffUtilInternals.PostponedUpdate> iterator = postponedUpdates.iterator();
                                    while (iterator.hasNext()) {
                                        iterator.next().currentPos--;
                                    }
                                }
                            }
                        }
                    }
                    if (endNew < currentNew) {
                        int count = currentNew - endNew;
                        if (!diffResult.mDetectMoves) {
                            // Without move detection, the whole gap is inserted in one call at
                            // endOld, the old-list position just after the snake.
                            batchingCallback.onInserted(endOld, count);
                        } else {
                            while (--count >= 0) {
                                int[] newStatuses = diffResult.mNewItemStatuses;
                                int position = endNew + count;
                                int flag = newStatuses[position] & 0x1f;
                                if (flag != 0) {
                                    if (flag != 4 && flag != 8) {
                                        if (flag != 16) {
                                            throw new IllegalStateException(new StringBuilder("unknown flag for pos ").append(
                                                    position).append(" ").append(Long.toBinaryString(flag)).toString());
                                        }
                                        // An insertion whose source removal is still ahead waits
                                        // with endOld as its position.
                                        postponedUpdates.add(new DiffUtilInternals.PostponedUpdate(position, endOld, false));
                                        continue;
                                    }
                                    // Otherwise the item's removal was postponed earlier, so it
                                    // moves from that update's current position to endOld.
                                    batchingCallback.onMoved(DiffUtilInternals.removePostponedUpdate(postponedUpdates, newStatuses[position] >> 5, true).currentPos, endOld);
                                    if (flag == 4) {
                                        Objects.requireNonNull(diffResult.mCallback);
                                        batchingCallback.onChanged(endOld, 1, null);
                                    }
                                    continue;
                                }
                                // A plain insertion pushes every waiting move one place further.
                                batchingCallback.onInserted(endOld, 1);
                                Iterator<DiffUtilInternals.PostponedUpdate> iterator = postponedUpdates.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().currentPos++;
                                }
                            }
                        }
                    }
                    // Inside the snake, items flagged 2 are reported as changed in place at their
                    // old position.
                    while (--size >= 0) {
                        int[] oldStatuses = diffResult.mOldItemStatuses;
                        int position = current.x + size;
                        if ((oldStatuses[position] & 0x1f) == 2) {
                            Objects.requireNonNull(diffResult.mCallback);
                            batchingCallback.onChanged(position, 1, null);
                        }
                    }
                    // The gap of the next, earlier snake ends where this snake starts.
                    currentOld = current.x;
                    currentNew = current.y;
                }
                // Sends the merged call still held by the batching callback.
                batchingCallback.dispatchLastEvent();
                // Missing pagination counts as page 0.
                int paginationPage = pagination != null ? pagination.getPage() : 0;
                boolean isFirstPage = paginationPage == 0;
                Collection collection = response.getResults();
                boolean isEmpty = collection == null || collection.isEmpty();
                // An empty first page shows the empty-results state only for a query longer than
                // two characters, and then returns without clearing the container. With no
                // results, "abc" shows that state, while "ab" clears the container.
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
