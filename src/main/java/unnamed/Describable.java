/*
 * Declares a text description and registration into a descriptor registry.
 */
package unnamed;

public interface Describable
{
	String describe();
	
	void register(DescriptorRegistry registry);
}
