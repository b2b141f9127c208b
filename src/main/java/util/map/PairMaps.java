/*
 * Copies key-value pairs into a caller-supplied map in iteration order and returns that same map;
 * a later pair with an equal key overwrites an earlier one.
 */
package util.map;

import java.util.Map;

import util.base.MapsBase;
import kotlin.Pair;

@SuppressWarnings("all")
public class PairMaps extends MapsBase
{
	public static final <K, V, M extends Map<? super K, ? super V>> M putAllPairs(
		final Iterable<? extends Pair<? extends K, ? extends V>> pairs,
		final M map
	)
	{
		for (final Pair<? extends K, ? extends V> pair : pairs)
		{
			map.put(pair.getFirst(), pair.getSecond());
		}

		return map;
	}
}
