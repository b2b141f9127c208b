package util.pair;

/**
 * Two values held together, as a map entry's key and value.
 */
public class ValuePair<F, S>
{
	public final F first;
	public final S second;

	public ValuePair(final F first, final S second)
	{
		this.first = first;
		this.second = second;
	}
}
