/*
 * Values for passing GCM events in a Bundle: the sender id, event type codes, and the extra keys
 * carrying type and text.
 */
package kr.co.sytedor.hn;

public class GCMConstant {

    //GCM sender id
    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * GCMReceiver switches on these codes; a bundle with no type reads as 0 and matches none.
     */
    public final static int TYPE_REGISTRATION_ID = 1;
    public final static int TYPE_MESSAGE = 2;
    public final static int TYPE_ERROR = 3;
    public final static int TYPE_UNREGISTERED = 4;

    public final static String KEY_TYPE = "type_random_string_LKJUFZ";
    public final static String KEY_MSG = "message_random_string_AXZCVADSF";


}
