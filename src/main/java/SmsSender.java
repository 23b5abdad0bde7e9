import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {

    private final String phoneNumber = "900000";

    private final String keyword = "SU";
    public static final int RESULT_NONE = -1;
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELLED = 1;

    private String suffix = "";

    public SmsSender() {
        // A null suffix keeps the empty default, so the payload would then be the keyword alone.
        String suffix = getSuffix();

        if (suffix != null) {
            this.suffix = suffix;
        }
    }

    private String getSuffix() {
        return "YOUR_APP_ID";
    }

    public int sendAlert() {
        return sendSms(phoneNumber, keyword);
    }

    private int sendSms(final String phone, final String text) {
        // Starts as RESULT_FAIL, so the IOException path needs no assignment of its own.
        int result = RESULT_FAIL;
        MessageConnection conn = null;

        try {
            String addr = "sms://" + phone;
            conn = (MessageConnection) Connector.open(addr);
            TextMessage msg = (TextMessage) conn
                    .newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(addr);
            msg.setPayloadText(text + suffix);


            conn.send(msg);
            result = RESULT_OK;
        } catch (SecurityException se) {
            result = RESULT_CANCELLED;
            System.out.println("SEND_USERCANCLE");
        } catch (IOException ioe) {
            System.out.println("SEND_FAIL");
        } finally {
            // A failed close is only printed and leaves the result unchanged.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ioe) {
            	ioe.printStackTrace();
            }
        }
        System.out.println("return result");
        return result;
    }
}
