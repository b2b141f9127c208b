/*
 * Maps long keys to values without boxing the keys. get and put compute the same bucket index,
 * then walk that bucket's chain comparing keys; put prepends a new entry when none matches. When
 * size passes threshold, put doubles the capacity through setCapacity, which relinks every
 * existing entry into a new bucket array.
 */
package util.collection;

/**
 * Hash map with primitive long keys. Entries are chained in buckets; the bucket of a key is its
 * high and low 32 bits folded together, sign bit cleared, modulo capacity.
 */
@SuppressWarnings("all")
public class LongKeyMap<T>
{
	public static final class Entry<T>
	{
		public final long key;
		public T value;
		public Entry<T> next;

		public Entry(final long key, final T value, final Entry<T> next)
		{
			this.key = key;
			this.value = value;
			this.next = next;
		}
	}

	public Entry<T>[] buckets;
	public int capacity;
	public int threshold;
	public int size;

	public LongKeyMap()
	{
		this(16);
	}

	public LongKeyMap(final int capacity)
	{
		this.capacity = capacity;
		// threshold is 4/3 of capacity, so buckets average more than one entry before the map
		// grows: capacity 16 gives 21.
		this.threshold = capacity * 4 / 3;
		this.buckets = new Entry[capacity];
	}

	public T get(final long key)
	{
		// capacity must be positive, because the index is taken modulo it.
		final int index = ((((int) (key >>> 32)) ^ ((int) key)) & 0x7FFFFFFF) % capacity;

		for (Entry<T> entry = buckets[index]; entry != null; entry = entry.next)
		{
			if (entry.key == key) return entry.value;
		}

		// Also null when the key maps to a stored null.
		return null;
	}

	/**
	 * Returns the value the key held before, or null.
	 */
	public T put(final long key, final T value)
	{
		final int index = ((((int) (key >>> 32)) ^ ((int) key)) & 0x7FFFFFFF) % capacity;
		final Entry<T> first = buckets[index];

		for (Entry<T> entry = first; entry != null; entry = entry.next)
		{
			if (entry.key == key)
			{
				final T old = entry.value;
				entry.value = value;
				return old;
			}
		}

		// Prepended to the chain, so the bucket head is always the newest key in it.
		buckets[index] = new Entry<>(key, value, first);
		size++;

		// With capacity 16, the 22nd distinct key makes size 22 > 21 and grows the map to 32
		// buckets with threshold 42.
		if (size > threshold) setCapacity(2 * capacity);

		return null;
	}

	public void setCapacity(final int newCapacity)
	{
		final Entry<T>[] newBuckets = new Entry[newCapacity];

		for (final Entry<T> bucket : buckets)
		{
			Entry<T> entry = bucket;

			while (entry != null)
			{
				final Entry<T> next = entry.next;
				// Entries are moved, not copied, and each one lands at the head of its new chain.
				final int index = ((((int) (entry.key >>> 32)) ^ ((int) entry.key)) & 0x7FFFFFFF) % newCapacity;
				entry.next = newBuckets[index];
				newBuckets[index] = entry;
				entry = next;
			}
		}

		buckets = newBuckets;
		capacity = newCapacity;
		threshold = newCapacity * 4 / 3;
	}

	/**
	 * Makes room for entryCount entries without rehashing while they are put.
	 */
	public void reserve(final int entryCount)
	{
		// entryCount 30 gives 50 buckets and threshold 66; the capacity is set to this value even
		// when it is smaller than the current one.
		setCapacity(entryCount * 5 / 3);
	}
}
