/*
 * Keeps one listener per string key in a single shared map and forwards setters and getters for
 * that key to it. Callers register a listener under a key first. Setter calls for an unregistered
 * key are dropped silently, while getters fall back to a default value. Every caller reaches the
 * same map through getInstance.
 */
package app.progress;

import java.util.HashMap;
import java.util.Set;

// Singleton that routes calls for a key to the listener registered under it.
public class TaskRegistry {
	/**
	 * Keyed by the url given to register, and a HashMap holds at most one listener per key.
	 */
	private HashMap<String, TaskListener> listeners = new HashMap<String, TaskListener>();
	private final static TaskRegistry INSTANCE = new TaskRegistry();

	public static TaskRegistry getInstance() {
		return INSTANCE;
	}

    public void updateProgress(String url, float percent)
    {
    	TaskListener listener = listeners.get(url);
    	if(null != listener) {
    		listener.onProgress(percent);
    	}
    }

	public long getSize(String url) {
		TaskListener listener = listeners.get(url);
		if(null != listener) {
			return listener.getSize();
		}
		// An unknown key reports Long.MAX_VALUE as its size rather than zero.
		return Long.MAX_VALUE;
	}

	public String getStatus(String url) {
		TaskListener listener = listeners.get(url);
		if(null != listener) {
			return listener.getStatus();
		}
		return null;
	}
    
    /**
     * Returns the HashMap's live key view, so later register or unregister calls show up in it.
     */
    public Set<String> getKeys()
    {
    	return listeners.keySet();
    }
    
    public void register(String url, TaskListener listener)
    {
    	// Registering a key that is already present replaces the earlier listener.
    	listeners.put(url, listener);
    }
    
    public void setLabel(String url, String label) {
    	TaskListener listener = listeners.get(url);
    	if(null != listener) {
    		listener.setLabel(label);
    	}
    }
    
    public void setLevel(String url, int level) {
    	TaskListener listener = listeners.get(url);
    	if(null != listener) {
    		listener.setLevel(level);
    	}
    	
    }
    
    
    public String getLabel(String url) {
    	TaskListener listener = listeners.get(url);
    	if(null != listener) {
    		return listener.getLabel();
    	}
    	return null;
    }

	public void setPriority(String url, int priority) {
		TaskListener listener = listeners.get(url);
		if(null != listener) {
			listener.setPriority(priority);
		}
	}
    
    public void setRange(String url, int i, int size)
    {
    	TaskListener listener = listeners.get(url);
    	if(null != listener) {
    		listener.setRange(i, size);
    	}
    }

	public void unregister(String hashKey, TaskListener listener) {
		listeners.remove(hashKey);
	}
    
}
