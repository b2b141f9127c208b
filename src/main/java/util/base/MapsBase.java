package util.base;

/**
 * Base of the static map helpers in util.map.
 */
public class MapsBase
{
}
