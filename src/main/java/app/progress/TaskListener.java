/*
 * Callback contract a task implements so a registry can drive and query it.
 */
package app.progress;

public interface TaskListener
{
	long getSize();
	void setPriority(int priority);
	void setLabel(String label);
	String getStatus();
	void setRange(int min, int max);
	void onProgress(float p);
	

	void setLevel(int level);
	String getLabel();
}
