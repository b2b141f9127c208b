/*
 * Maps long keys to weakly held values, so the garbage collector may drop a value and a later get
 * then returns null. One ReentrantLock guards get, put, remove and clear, while peek and putRaw
 * skip it; lock and unlock expose that same mutex so a caller can hold it across calls. Keys
 * arrive as Object and are cast to long, so a key that is not a Long throws ClassCastException.
 */
package app.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import util.collection.LongKeyMap;

@SuppressWarnings("all")
public class LockedWeakCache<T> implements Cache
{
	public final LongKeyMap<Reference<T>> table = new LongKeyMap<>();
	public final ReentrantLock mutex = new ReentrantLock();

	public void clear()
	{
		mutex.lock();
		try
		{
			// Empties the map in place: buckets are nulled but the array keeps its capacity.
			table.size = 0;
			Arrays.fill(table.buckets, null);
		}
		finally
		{
			mutex.unlock();
		}
	}

	public void putRaw(
		final Object key,
		final Object value
	)
	{
		table.put((long) key, new WeakReference<>((T) value));
	}

	public T getValue(final long key)
	{
		final Reference<T> ref;

		mutex.lock();
		try
		{
			ref = table.get(key);
		}
		finally
		{
			mutex.unlock();
		}

		// A null result means either no entry or a value already collected.
		return ref != null
		? ref.get()
		: null;
	}

	@Override
	public T get(
		final Object key
	)
	{
		return getValue((long) key);
	}

	@Override
	public Object peek(final Object key)
	{
		final Reference<T> ref = table.get((long) key);

		return ref != null
		? ref.get()
		: null;
	}

	@Override
	public void resize(final int size)
	{
		// Reserves about five thirds of the requested count, so 300 entries reserve 500 slots.
		table.reserve((size * 5) / 3);
	}

	public void putValue(
		final long key,
		final T value
	)
	{
		mutex.lock();
		try
		{
			table.put(key, new WeakReference<>(value));
		}
		finally
		{
			mutex.unlock();
		}
	}

	@Override
	public void put(
		final Object key,
		final Object value
	)
	{
		putValue((long) key, (T) value);
	}

	public void remove(final Object key)
	{
		mutex.lock();
		try
		{
			// Unlink the key's entry from its bucket chain.
			final int index = (((int)(((long) key) >>> 32) ^ (int)((long) key)) & 0x7FFFFFFF) % table.capacity;
			// The bucket index folds the key's halves: key 0x100000002 gives 1 ^ 2 = 3, kept
			// non-negative, then taken modulo capacity.
			final LongKeyMap.Entry first = table.buckets[index];

			for (LongKeyMap.Entry entry = first, previous = null; entry != null; previous = entry, entry = entry.next)
			{
				if (entry.key == (long) key)
				{
					if (previous == null) table.buckets[index] = entry.next;
					else
					{
						previous.next = entry.next;
					}

					--table.size;

					break;
				}
			}
		}
		finally
		{
			mutex.unlock();
		}
	}

	public void unlock()
	{
		mutex.unlock();
	}

	public void lock()
	{
		mutex.lock();
	}
}
