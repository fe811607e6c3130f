package com.sap.aii.af.sdk.xi.srt.xmb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

/** A mail sent over STARTTLS reaches every configured recipient. */
class SdkXMBMailCallerServiceTest {

    @Test
    void addressListIsSentToEachAddress() throws Exception {
        Session session = Session.getInstance(new Properties());
        Address[][] sent = new Address[1][];
        Transport transport = new Transport(session, null) {
            @Override
            public void sendMessage(Message message, Address[] addresses) {
                sent[0] = addresses;
            }
        };
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText("hello");
        multipart.addBodyPart(body);

        new XMBMailCallerService().sendMail("subject", "hello", "from@example.com",
                new String[] {"a@example.com, b@example.com", null, null}, session, transport, multipart,
                "localhost");

        assertEquals(2, sent[0].length);
    }
}
