package org.selsator.storage.remote;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds an AWS Signature Version 4 Authorization header value from the request parts and
 * credentials.
 */
public abstract class AWSV4HeaderSigner {

    private static final String ZONE_ID_UTC = "UTC";
    private static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneId.of(ZONE_ID_UTC));
    private static final DateTimeFormatter dateStampFormat = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneId.of(ZONE_ID_UTC));

    /**
     * @param endpointUrl       endpoint address (e.g. for s3: s3.amazonaws.com)
     * @param httpMethod        http method (i.e. GET, PUT, POST, DELETE, HEAD etc.)
     * @param canonicalQueryStr canonicalized query name=Value pairs (e.g. key1=value1&key2=value2)
     * @param canonicalHeaders  canonicalized key:value lines (e.g. host:example\nmyheader1:value\n)
     * @param signedHeaders     name of headers to be included (e.g. "host;myheader1"),
     *                          the header names must be in lowercase and sorted.
     * @param payLoadHash       SHA256 hash in hex format of payload
     * @return canonicalized request string
     */
    private static String getCanonicalRequest(URL endpointUrl,
                                              String httpMethod,
                                              String canonicalQueryStr,
                                              String signedHeaders,
                                              String canonicalHeaders,
                                              String payLoadHash) {
        // Line order is fixed by SigV4. canonicalHeaders already ends in a newline, so an empty
        // line separates it from signedHeaders.
        return httpMethod + "\n" +
                getCanonicalizedResourcePath(endpointUrl) + "\n" +
                canonicalQueryStr + "\n" +
                canonicalHeaders + "\n" +
                signedHeaders + "\n" +
                payLoadHash;
    }

    /**
     * @return sorted signed headers string, e.g. "host;x-amz-date"
     */
    private static String getCanonicalizeHeaderNames(Map<String, String> headers) {

        final List<String> sortedHeaders = new ArrayList<>(headers.keySet());
        // Case-insensitive sort matches the order after lowercasing. It must match the sort in
        // getCanonicalizedHeaderString, or the names and header lines disagree.
        sortedHeaders.sort(String.CASE_INSENSITIVE_ORDER);

        final StringBuilder buffer = new StringBuilder();
        for (String header : sortedHeaders) {
            if (buffer.length() > 0)
                buffer.append(";");
            buffer.append(header.toLowerCase());
        }
        return buffer.toString();
    }

    /**
     * @return sorted canonical headers string, e.g. "host:example\nmyheader1:value\n"
     */
    private static String getCanonicalizedHeaderString(Map<String, String> headers) {

        final List<String> sortedHeaders = new ArrayList<>(headers.keySet());
        sortedHeaders.sort(String.CASE_INSENSITIVE_ORDER);

        final StringBuilder buffer = new StringBuilder();
        for (String header : sortedHeaders) {
            // Runs of whitespace collapse to one space, e.g. "a \t b" becomes "a b".
            final String key = header.toLowerCase().replaceAll("\\s+", " ");
            final String trimmedValue = headers.get(header).replaceAll("\\s+", " ");
            buffer.append(key).append(":").append(trimmedValue).append("\n");
        }
        return buffer.toString();
    }

    /**
     * @param parameters query parameters
     * @return sorted and url encoded query string, e.g. for key1=value1&key2=value2
     */
    private static String getCanonicalizedQueryString(Map<String, String> parameters) {
        if (parameters == null || parameters.isEmpty())
            return "";
        // Sorted by encoded key. Two keys that encode the same keep only the last value.
        final TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            sorted.put(urlEncode(key, false), urlEncode(value, false));
        }
        final StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (builder.length() > 0)
                builder.append("&");
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * @param url the url
     * @return the endpoint path started with "/"
     */
    private static String getCanonicalizedResourcePath(URL url) {
        final String path = url.getPath();
        // An empty path signs as "/".
        if (path == null || path.isEmpty())
            return "/";
        // ignorePath keeps "/" unescaped so path segments still separate.
        final String encodedPath = urlEncode(path, true);
        if (encodedPath.startsWith("/"))
            return encodedPath;
        return "/" + encodedPath;
    }

    private static String getStringToSign(String scheme,
                                          String algorithm,
                                          String dateTime,
                                          String scope,
                                          String canonicalRequest) {
        // The last line is the lowercase hex SHA-256 of the canonical request, 64 characters.
        return scheme + "-" + algorithm + "\n" +
                dateTime + "\n" +
                scope + "\n" +
                toHex(hash(canonicalRequest));
    }

    private static byte[] hash(String s) {
        return hash(s.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] hash(byte[] data) {
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            // Checked exceptions become unchecked, so callers need no throws clause.
            throw new RuntimeException("Hashing request failed: " + e.getMessage(), e);
        }
    }

    private static byte[] sign(String stringData, byte[] key) {
        try {
            final byte[] data = stringData.getBytes(StandardCharsets.UTF_8);
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("Signing request failed: " + e.getMessage(), e);
        }
    }

    /**
     * @param endpointUrl api endpoint
     * @param httpMethod  http method of request
     * @param serviceName aws service
     * @param regionName  aws region
     * @param headers     user supplied headers (note: host and x-amz-date will be added by the method)
     * @param parameters  query parameters (if any)
     * @param payloadSHA  SHA256 hash of payload
     * @param awsKeyID    user supplied aws keyID
     * @param awsSecret   user supplied aws key secret
     * @return signature string which can be used as a header to validate request
     */
    public static String signRequest(URL endpointUrl,
                                     String httpMethod,
                                     String serviceName,
                                     String regionName,
                                     Map<String, String> headers,
                                     Map<String, String> parameters,
                                     String payloadSHA,
                                     String awsKeyID,
                                     String awsSecret) {

        final String scheme = "AWS4";
        final String algorithm = "HMAC-SHA256";
        final String terminationString = "aws4_request";

        // Local time is converted to UTC once. datetime and dateStamp both come from this instant,
        // so the scope date matches x-amz-date.
        final LocalDateTime localDateTime = LocalDateTime.now();
        final LocalDateTime zonedDateTime = localDateTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.of(ZONE_ID_UTC)).toLocalDateTime();

        final String datetime = dateTimeFormat.format(zonedDateTime);
        // Mutates the caller's map, which must therefore be mutable. Both added headers are
        // signed, so the request has to send them with exactly these values.
        headers.put("x-amz-date", datetime); // add 'x-amz-date'
        headers.put("Host", endpointUrl.getHost()); // add 'Host'

        final String signedHeaders = getCanonicalizeHeaderNames(headers);
        final String canonicalHeaders = getCanonicalizedHeaderString(headers);
        final String canonicalQueryStr = getCanonicalizedQueryString(parameters);
        final String canonicalRequest = getCanonicalRequest(
                endpointUrl,
                httpMethod,
                canonicalQueryStr,
                signedHeaders,
                canonicalHeaders,
                payloadSHA);

        final String dateStamp = dateStampFormat.format(zonedDateTime);
        final String scope = dateStamp + "/" + regionName + "/" + serviceName + "/" + terminationString;
        final String stringToSign = getStringToSign(
                scheme,
                algorithm,
                datetime,
                scope,
                canonicalRequest);

        // AWS4 uses a series of derived keys, formed by hashing different pieces of data
        byte[] signature = sign(stringToSign,
                sign(terminationString, //
                        sign(serviceName, //
                                sign(regionName, //
                                        sign(dateStamp, (scheme + awsSecret) //
                                                .getBytes(StandardCharsets.UTF_8))))));

        // Gives "AWS4-HMAC-SHA256 Credential=<id>/<scope>, SignedHeaders=<names>,
        // Signature=<hex>".
        return scheme + "-" + algorithm + " " + //
                "Credential=" + awsKeyID + "/" + scope + ", " + //
                "SignedHeaders=" + signedHeaders + ", " +
                "Signature=" + toHex(signature);
    }

    /**
     * @param buf bytes to convert
     * @return converted hex string
     */
    static String toHex(byte[] buf) {
        final StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte aBuf : buf) {
            // toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and
            // substring(6) keeps "ab". 0x05 gives "5", which is padded to "05".
            String hex = Integer.toHexString(aBuf);
            final int length = hex.length();
            if (length == 1)
                result.append("0");
            else if (length == 8)
                hex = hex.substring(6);
            result.append(hex);
        }
        return result.toString().toLowerCase();
    }

    private static String urlEncode(String str, boolean ignorePath) {
        try {
            // URLEncoder applies form encoding, e.g. a space becomes "+".
            final String encoded = URLEncoder.encode(str, "UTF-8");
            if (ignorePath)
                return encoded.replace("%2F", "/");
            else
                return encoded;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
