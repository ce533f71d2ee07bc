package values;

/**
 * Supplies a setting's current value each time it is read (ConfigProvider's live values).
 */
public interface ValueSource
{
	Object get ();
}
