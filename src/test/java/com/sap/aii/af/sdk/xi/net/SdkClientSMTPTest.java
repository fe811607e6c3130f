package com.sap.aii.af.sdk.xi.net;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The SMTP client against a mail server that refuses the recipient. */
class SdkClientSMTPTest {

    @Test
    void refusedRecipientIsReportedToTheCaller() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread mailServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("220 ready\r\n".getBytes());
                    for (String reply : new String[] {"250 hello", "250 sender ok", "550 no such user"}) {
                        in.readLine();
                        out.write((reply + "\r\n").getBytes());
                    }
                    while (in.readLine() != null) {
                        // wait until the client closes
                    }
                } catch (Exception e) {
                    // the test fails on the client side
                }
            });
            mailServer.start();

            Hashtable<String, String> parameters = new Hashtable<>();
            parameters.put("smtpHost", "localhost");
            parameters.put("smtpPort", Integer.toString(server.getLocalPort()));
            parameters.put("from", "sender@test");
            ClientSMTPImpl client = new ClientSMTPImpl(parameters);

            assertThrows(TransportException.class,
                () -> client.send(new TransportMessage(), new EndpointSMTPImpl("smtp:nobody@test#Order")));
            mailServer.join(5000);
        }
    }
}
