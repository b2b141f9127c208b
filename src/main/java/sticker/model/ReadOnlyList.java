/*
 * Presents a list as a read-only List: every method forwards to an unmodifiable wrapper around the
 * given list. The wrapper is a view, so reads see later changes made through the original list,
 * and any write through this class throws UnsupportedOperationException from the wrapper.
 */
package sticker.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyList<E> implements List<E>, RandomAccess
{
	public final List<E> delegate;

	public ReadOnlyList(List<E> delegate)
	{
		super();

		// A null argument makes unmodifiableList throw NullPointerException here.
		this.delegate = Collections.unmodifiableList(delegate);
	}

	@Override
	public void add(int index, E element)
	{
		// Add, addAll, clear, remove, removeAll, retainAll and set all reach the wrapper and throw
		// instead of changing the list.
		delegate.add(index, element);
	}

	@Override
	public boolean add(E e)
	{
		return delegate.add(e);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c)
	{
		return delegate.addAll(index, c);
	}

	@Override
	public boolean addAll(Collection<? extends E> c)
	{
		return delegate.addAll(c);
	}

	@Override
	public void clear()
	{
		delegate.clear();
	}

	@Override
	public boolean contains(Object o)
	{
		return delegate.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c)
	{
		return delegate.containsAll(c);
	}

	@Override
	public boolean equals(Object object)
	{
		// Compares elements in order under the List contract, so this equals any List holding the
		// same elements.
		return delegate.equals(object);
	}

	@Override
	public E get(int index)
	{
		return delegate.get(index);
	}

	@Override
	public int hashCode()
	{
		return delegate.hashCode();
	}

	@Override
	public int indexOf(Object o)
	{
		return delegate.indexOf(o);
	}

	@Override
	public boolean isEmpty()
	{
		return delegate.isEmpty();
	}

	@Override
	public Iterator<E> iterator()
	{
		// Iterators and sub-lists come from the wrapper, so their own add, remove and set throw as
		// well.
		return delegate.iterator();
	}

	@Override
	public int lastIndexOf(Object o)
	{
		return delegate.lastIndexOf(o);
	}

	@Override
	public ListIterator<E> listIterator()
	{
		return delegate.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int index)
	{
		return delegate.listIterator(index);
	}

	@Override
	public E remove(int index)
	{
		return delegate.remove(index);
	}

	@Override
	public boolean remove(Object o)
	{
		return delegate.remove(o);
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		return delegate.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c)
	{
		return delegate.retainAll(c);
	}

	@Override
	public E set(int index, E element)
	{
		return delegate.set(index, element);
	}

	@Override
	public int size()
	{
		return delegate.size();
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex)
	{
		return delegate.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray()
	{
		return delegate.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a)
	{
		return delegate.toArray(a);
	}
}
