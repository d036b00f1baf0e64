/*
 * Holds the timer service broadcast action name and two message strings as shared constants.
 */
package dallarel.miniapp.sprintstarttimer;

public class ServiceBroadcastConst
{
	// Broadcastのアクション名の定義 
	public static final String TIMER_SERVICE_ACTION_NAME = "Sprint Start Timer Service Broadcast";
	public static final String BROADCAST_MESSAGE = "message"; 
	public static final String BROADCAST_STOP_TIMER = "Stop Timer";
}
