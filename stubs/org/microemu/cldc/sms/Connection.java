/*
 * Stand-in for the SMS billing service, not a real one. MicroEmulator opens "sms://" through this
 * class name; the one in microemu-jsr-120 returns null from open(). This one sends nothing: send()
 * answers unpaid with an IOException unless a test's own call has set paid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** Only a test sets this; nothing in the game or its start does. */
    public static boolean paid = false;

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return newMessage(type, null);
    }

    public Message newMessage(String type, String address) {
        final String[] fields = new String[]{address, null};
        return new TextMessage() {
            public String getAddress() {
                return fields[0];
            }

            public void setAddress(String addr) {
                fields[0] = addr;
            }

            public Date getTimestamp() {
                return null;
            }

            public String getPayloadText() {
                return fields[1];
            }

            public void setPayloadText(String text) {
                fields[1] = text;
            }
        };
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not supported");
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("unpaid: " + message.getAddress());
        }
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
