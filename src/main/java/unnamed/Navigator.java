/*
 * Receives a current index and a notice when movement settles.
 */
package unnamed;

public interface Navigator
{
	void setCurrentIndex(int index);
	
	void onSettled();
}
