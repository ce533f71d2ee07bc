package callbacks;

/**
 * A deferred action: screens, ads and popups hand one on and call get() when it is due.
 */
public interface Callback
{
	void get ();
}
