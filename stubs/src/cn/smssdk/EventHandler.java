/*
 * Stand-in for the MobSMS SDK's event callback (SMS verification codes): the app overrides
 * afterEvent to receive the SDK's results.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
