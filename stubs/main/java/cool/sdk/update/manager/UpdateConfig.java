// Stand-in for the cool SDK's update settings (outside code that can't be had).
package cool.sdk.update.manager;

public class UpdateConfig {
	public long UPDATE_DEFAULT_MINUTES = 24 * 60;
	public long UPDATE_MIN_MINUTES = 60;
	public long UPDATE_MAX_MINUTES = 7 * 24 * 60;
	public int MAX_UPDATE_TIMES_PER_DAY = 3;
	public int RETRY_TIMES_WHEN_ONLINE = 2;
}
