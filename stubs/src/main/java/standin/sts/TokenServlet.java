// Stand-in for a WS-Trust security token service, served by the host at /sts/token so that the
// STS client module can fetch tokens on this machine. For each request (a SOAP envelope with a
// RequestSecurityToken) it issues a new SAML assertion for the user named in the request's
// Username element (else the subject of the certificate it is signed with) and the service its
// AppliesTo names, valid for sts.lifetime milliseconds (system property, default 3600000), and
// answers with a RequestSecurityTokenResponse that relates to the request's MessageID. A signed
// request must verify with the certificate in its signature's key info.
package standin.sts;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TokenServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    private static final AtomicInteger COUNT = new AtomicInteger();

    /** How many tokens were issued. */
    public static int issued() {
        return COUNT.get();
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Document request;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            request = dbf.newDocumentBuilder().parse(req.getInputStream());
        } catch (Exception e) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "not XML: " + e.getMessage());
            return;
        }
        if (request.getElementsByTagNameNS("*", "RequestSecurityToken").getLength() == 0) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "no RequestSecurityToken");
            return;
        }
        NodeList signatures = request.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
        X509Certificate signer = null;
        // In this stub a request that has no Signature still gets a token, and a signed one passes
        // if it verifies against the certificate it carries itself, with no check that the
        // certificate is trusted; a real WS-Trust STS authenticates the requester before issuing.
        // Only the first Signature element is checked.
        if (signatures.getLength() > 0 && (signer = verified(request, (Element) signatures.item(0))) == null) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN, "signature does not verify");
            return;
        }
        String messageId = text(request, "MessageID");
        String user = text(request, "Username");
        if (user == null && signer != null) {
            user = signer.getSubjectX500Principal().getName();
        }
        NodeList appliesTo = request.getElementsByTagNameNS("*", "AppliesTo");
        String address = appliesTo.getLength() == 0 ? null : appliesTo.item(0).getTextContent().trim();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        long lifetime = Long.getLong("sts.lifetime", 3600000L);
        String id = "_" + UUID.randomUUID();
        // The SAML assertion goes out unsigned here, unlike a real STS, which signs the assertions
        // it issues so relying parties can verify the issuer. When neither a Username element nor
        // a signer is found, the NameIdentifier is still written but left empty.
        String xml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
                + "<s:Header>" + (messageId == null ? "" : "<a:RelatesTo>" + messageId + "</a:RelatesTo>") + "</s:Header>"
                + "<s:Body><t:RequestSecurityTokenResponse xmlns:t=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512\">"
                + (address == null ? "" : "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\"><a:EndpointReference><a:Address>"
                        + address.replace("&", "&amp;").replace("<", "&lt;") + "</a:Address></a:EndpointReference></wsp:AppliesTo>")
                + "<t:Lifetime><u:Created xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
                + f.format(new Date(now)) + "</u:Created><u:Expires xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
                + f.format(new Date(now + lifetime)) + "</u:Expires></t:Lifetime>"
                + "<t:RequestedSecurityToken><saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:1.0:assertion\" AssertionID=\"" + id
                + "\" Issuer=\"sts-standin\"><saml:AuthenticationStatement><saml:Subject><saml:NameIdentifier>"
                + (user == null ? "" : user.replace("&", "&amp;").replace("<", "&lt;"))
                + "</saml:NameIdentifier></saml:Subject></saml:AuthenticationStatement></saml:Assertion></t:RequestedSecurityToken>"
                + "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>"
                + "</t:RequestSecurityTokenResponse></s:Body></s:Envelope>";
        COUNT.incrementAndGet();
        resp.setContentType("application/soap+xml; charset=utf-8");
        resp.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The certificate in the signature's key info if the signature verifies with it (wsu:Id references), else null. */
    private static X509Certificate verified(Document doc, Element signature) {
        try {
            Init.init();
            NodeList all = doc.getElementsByTagNameNS("*", "*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (e.hasAttributeNS(WSU, "Id")) {
                    e.setIdAttributeNS(WSU, "Id", true);
                }
            }
            XMLSignature sig = new XMLSignature(signature, "");
            X509Certificate cert = sig.getKeyInfo() == null ? null : sig.getKeyInfo().getX509Certificate();
            return cert != null && sig.checkSignatureValue(cert) ? cert : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(Document doc, String localName) {
        NodeList nl = doc.getElementsByTagNameNS("*", localName);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }
}
