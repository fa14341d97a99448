/*
 * Gives Props defaults that report the object as disabled and of the cloud kind.
 */
package unnamed;

public interface CloudAware extends Props
{
	@Override
	default boolean isEnabled()
	{
		return false;
	};

	@Override
	default Kind getKind()
	{
		return Kind.CLOUD;
	};

}
