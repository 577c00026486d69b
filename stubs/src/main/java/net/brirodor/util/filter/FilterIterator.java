/* Replacement of a part of the missing net.brirodor framework: an iterator over the objects that pass a filter. */
package net.brirodor.util.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T> {

	private final Iterator<T> mIterator;
	private final Filter<T> mFilter;
	private T mNext;
	private boolean mbHasNext;

	public FilterIterator(Iterator<T> pIterator, Filter<T> pFilter) {
		mIterator = pIterator;
		mFilter = pFilter;
	}

	public boolean hasNext() {
		while (!mbHasNext && mIterator.hasNext()) {
			final T candidate = mIterator.next();
			if (mFilter.matches(candidate)) {
				mNext = candidate;
				mbHasNext = true;
			}
		}
		return mbHasNext;
	}

	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		mbHasNext = false;
		return mNext;
	}
}
