/*
 * Keyed cache contract that also declares lock and unlock, so a caller can hold a lock across
 * several calls.
 */
package app.cache;

@SuppressWarnings("all")
public interface Cache<K, T>
{
	public void clear();
	public void putRaw(K key, T value);

	public T get(K key);
	public void unlock();
	public void lock();
	public T peek(K key);
	public void resize(int size);
	public void put(K key, T value);
	public void remove(K key);
}
