/*
 * Two scope constants, Session and None, with no behavior attached to either.
 */
package app.cache;

@SuppressWarnings("all")
public enum CacheScope
{
	Session,
	None
}
