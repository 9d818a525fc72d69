/*
 * Checks, on a plain JVM, what callers expect from four bundled pieces: a lazy supplier, a task
 * queue, an immutable list backed by a padded array, and a future that chains a transformation
 * onto another future. Each test builds its piece directly, drives it through public calls, and
 * asserts results, object identity and the exceptions that the list and future contracts require.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Rules of the bundled library pieces that their callers rely on (plain JVM, no Android). */
public class LibraryPiecesTest {

    @Test
    public void lazySupplierComputesOnceAndKeepsTheValue() {
        // The one-slot array lets the lambda count its own calls; the count goes into the text, so
        // a second run would give serializer-2.
        int[] calls = {0};
        LazySupplier lazy = new LazySupplier(() -> new StringBuilder("serializer-" + (++calls[0])));
        Object first = lazy.get();
        assertEquals("serializer-1", first.toString());
        // assertSame, not assertEquals: the second get must return the very object built the first
        // time.
        assertSame(first, lazy.get());
        assertEquals(1, calls[0]);
    }

    @Test
    public void lockFreeTaskQueueKeepsOrderWhileGrowingAndRefusesTasksOnceClosed() {
        LockFreeTaskQueue queue = new LockFreeTaskQueue();
        List<Runnable> tasks = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            Runnable task = () -> { };
            tasks.add(task);
            assertTrue(queue.addLast(task));
            // Removing the first task after the fifth add mixes removal with further adds; 40
            // added minus 1 taken leaves 39, still in insertion order.
            if (i == 4) {
                assertSame(tasks.get(0), queue.removeFirstOrNull());
            }
        }
        assertEquals(39, queue.getSize());
        for (int i = 1; i < 40; i++) {
            assertSame("task " + i, tasks.get(i), queue.removeFirstOrNull());
        }
        assertNull(queue.removeFirstOrNull());
        assertEquals(0, queue.getSize());
        // After close, addLast refuses by returning false rather than throwing.
        queue.close();
        assertFalse(queue.addLast(() -> { }));
    }

    @Test
    public void immutableListSubListsIteratorsAndArraysFollowTheListContract() {
        // The array has seven slots, but the count 5 limits the list to a through e, so the two
        // trailing nulls must stay out of equals, hashCode and toArray.
        ImmutableCertList list = new ImmutableCertList(new Object[]{"a", "b", "c", "d", "e", null, null}, 5);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), list);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e").hashCode(), list.hashCode());
        List sub = list.subList(1, 4);
        assertEquals(Arrays.asList("b", "c", "d"), sub);
        assertEquals("b", sub.get(0));
        assertEquals(Arrays.asList("c", "d"), sub.subList(1, 3));
        assertArrayEquals(new String[]{"b", "c", "d"}, sub.toArray(new String[0]));
        // toArray(T[]) must return an array of the passed runtime type even when the array given
        // has length 0.
        assertEquals(String[].class, sub.toArray(new String[0]).getClass());
        assertArrayEquals(new Object[]{"a", "b", "c", "d", "e"}, list.toArray());
        assertTrue(sub.contains("d"));
        assertFalse(sub.contains("e"));

        // listIterator(1) starts between b and c; after two next calls, previous returns d, the
        // element last passed.
        ListIterator it = sub.listIterator(1);
        assertEquals("c", it.next());
        assertEquals("d", it.next());
        assertFalse(it.hasNext());
        assertEquals("d", it.previous());
        Iterator all = list.iterator();
        for (int i = 0; i < 5; i++) {
            all.next();
        }
        try {
            all.next();
            fail("iterator ran past the end");
        } catch (NoSuchElementException expected) {
        }
        // sub.get(3) is past the sub-list's three elements, list.get(5) points at a padding slot,
        // and subList(2, 6) runs past size 5; all three must throw.
        for (Runnable forbidden : new Runnable[]{() -> sub.get(3), () -> list.get(5), () -> list.subList(2, 6)}) {
            try {
                forbidden.run();
                fail("index out of range accepted");
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        try {
            list.add("f");
            fail("immutable list changed");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void chainedFutureSettlesWithTheTransformedFutureAndPassesOnFailuresAndCancels() throws Exception {
        // The transform gets "frame" and returns an already finished future, so run settles the
        // chain at once and the inline listener has fired before the next check.
        ChainedFuture chain = new ChainedFuture(value -> OutputConfigs.immediateTask(value + "-decoded"),
                OutputConfigs.immediateTask("frame"));
        boolean[] notified = {false};
        chain.addListener(() -> notified[0] = true, InlineExecutor.instance());
        chain.run();
        assertTrue(chain.isDone());
        assertTrue(notified[0]);
        assertEquals("frame-decoded", chain.get(1, TimeUnit.SECONDS));

        CaptureOptions pending = Completers.create(completer -> "pending");
        // Cancelling the chain while its input is still pending must cancel that input too.
        assertTrue(new ChainedFuture(value -> pending, pending).cancel(true));
        assertTrue(pending.isCancelled());

        IllegalStateException broken = new IllegalStateException("no camera");
        // An exception thrown by the transform must come out of get as the cause of an
        // ExecutionException, as the same object.
        ChainedFuture failing = new ChainedFuture(value -> { throw broken; }, OutputConfigs.immediateTask("frame"));
        failing.run();
        try {
            failing.get();
            fail("failure not passed on");
        } catch (ExecutionException expected) {
            assertSame(broken, expected.getCause());
        }
    }
}
