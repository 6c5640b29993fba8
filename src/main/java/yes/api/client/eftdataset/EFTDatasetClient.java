/*
 * Wraps remote SOAP operations, one public method each, that send a request bean (or a number,
 * string or nothing) and cast the reply to a response bean. The static block decodes a table of
 * strings, then reads a properties file for the namespace and the primary and standby URLs, may
 * set up a trust store, and registers every bean type in a shared registry. The constructor hands
 * the primary URL, namespace and registry to the superclass, which performs each call. Per
 * instance, a standby flag picks the endpoint; many methods set it after a primary failure and
 * retry once, and a few clear it after a standby success. Failures are caught and returned as
 * null, or as false for the PIN reset.
 */
package yes.api.client.eftdataset;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.security.Security;
import java.text.DecimalFormat;
import java.util.Properties;

import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.util.xml.QName;

import yes.api.client.SOAPClient;
import yes.api.client.SOAPClientException;
import yes.api.parameters.APIRequestParameter;
import yes.api.parameters.APIResponseParameter;
import yes.api.parameters.request.AttendantPINResetRequest;
import yes.api.parameters.request.ClientConfigurationRequest;
import yes.api.parameters.request.CtlsEMVConfigurationRequest;
import yes.api.parameters.request.EFTDatasetRequest;
import yes.api.parameters.request.EFTDatasetStatusExRequest;
import yes.api.parameters.request.EFTDatasetStatusKeyRequest;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.EFTGetLocationRequest;
import yes.api.parameters.request.EFTGetSoftwareVerRequest;
import yes.api.parameters.request.EFTKeyChangeRequest;
import yes.api.parameters.request.EFTKeyChangeRequestEx;
import yes.api.parameters.request.EFTKeyStatusRequest;
import yes.api.parameters.request.EMVConfigurationRequest;
import yes.api.parameters.request.EMVConfigurationRequestEx;
import yes.api.parameters.request.PEDSoftwareRequest;
import yes.api.parameters.request.TerminalSoftwareRequest;
import yes.api.parameters.response.ClientConfigResponse;
import yes.api.parameters.response.CtlsEMVConfigurationResponse;
import yes.api.parameters.response.EFTDatasetResponse;
import yes.api.parameters.response.EFTDatasetStatusExResponse;
import yes.api.parameters.response.EFTDatasetStatusKeyResponse;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.api.parameters.response.EFTGetLocationResponse;
import yes.api.parameters.response.EFTGetSoftwareVerResponse;
import yes.api.parameters.response.EFTKeyChangeResponse;
import yes.api.parameters.response.EFTKeyStatusResponse;
import yes.api.parameters.response.EMVConfigurationResponse;
import yes.api.parameters.response.EMVConfigurationResponseEx;
import yes.api.parameters.response.HotCardListResponse;
import yes.api.parameters.response.PEDSoftwareResponse;
import yes.api.parameters.response.TerminalSoftwareResponse;
import yes.util.OSInjectionValidation;
import yes.yeseft.server.TrustStrorePwd;
import yes.yeseft.server.swingevt.InitializingEVT;

public class EFTDatasetClient extends SOAPClient {

    /**
     * Shared by every instance and passed to the superclass constructor; the static block fills it
     * before any instance can exist.
     */
    private static SOAPMappingRegistry registry;
    /**
     * One BeanSerializer instance is used as both serializer and deserializer for every mapped
     * type.
     */
    private static BeanSerializer serializer;

    /**
     * Read from the properties file; null when the file cannot be read or lacks the key, and used
     * as the namespace of every QName mapping.
     */
    private static String namespace;
    private static String url;
    /**
     * Alternate endpoint passed as an extra argument to invoke on each call made while the
     * instance is in standby mode.
     */
    private static String standbyUrl;

    /**
     * Per-instance switch: false sends calls to the url given to the superclass, true sends them
     * to standbyUrl. Once set it stays set unless a method that clears it succeeds on the standby
     * endpoint.
     */
    private boolean standby = false;

    /**
     * Public static counter shared by all instances; getConfigurationFiles raises it and
     * getCtlsEMVConfiguration reads it.
     */
    public static int retryCount = 0;
    /**
     * Lookup table read by index throughout the class; the static initializer fills it before any
     * other code reads it.
     */
    private static final String[] strings;

    static {
        // Entries are stored in the order they appear, so an index names the same entry only while
        // the packed order stays unchanged.
        String[] decoded = new String[108];
        int count = 0;
        // two packed blocks; every entry is preceded by a character holding its length
        String packed = "";
        int packedLength = packed.length();
        // Length of the first entry only; each later length is the character that follows the
        // previous entry.
        char entryLength = '\u0018';
        int pos = -1;
        boolean secondBlock = false;
        // pos points at the length character before the next entry: ++pos skips it, substring
        // takes entryLength characters, then pos moves past them. When the first block runs out,
        // the second block is decoded with its own starting length, and the loop ends when that
        // block runs out too.
        while (true) {
            decoded[count++] = decode(packed.substring(++pos, pos + entryLength));
            if ((pos += entryLength) < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = '\f';
            pos = -1;
            secondBlock = true;
        }
        // Assigned only after decoding finishes, because loadProperties and initialiseMapping
        // below read it.
        strings = decoded;

        registry = new SOAPMappingRegistry();
        serializer = new BeanSerializer();

        namespace = "";
        url = "";
        standbyUrl = "";

        // Order matters: loadProperties sets namespace, which every QName in initialiseMapping
        // needs, and both must finish before a constructor passes url, namespace and registry to
        // the superclass.
        loadProperties();
        initialiseMapping();
    }

    /**
     * XORs each character with one of seven key values chosen by its index modulo 7, so the key
     * pattern repeats every seven characters and applying the same step twice restores the input.
     * The result is interned so equal entries share one String.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 127;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Runs once, from the static block. Any failure to locate or read the file is caught and only
     * reported on standard error, leaving props empty so every getProperty call below returns
     * null.
     */
    private static synchronized void loadProperties() {
        Properties props = new Properties();

        // Default only; inside the try it is always replaced by a path built from the home
        // directory.
        String flpath = OSInjectionValidation.getConfDir();

        try {
            String melviRoHome = OSInjectionValidation.getYesPayhome();
            if (melviRoHome == null) {
                melviRoHome = "";
            }

            // pick the configuration directory of the current instance
            DecimalFormat format = new DecimalFormat(strings[96]);
            if (InitializingEVT.instance == 0) {
                flpath = melviRoHome
                        + strings[105];
            } else {
                flpath = melviRoHome
                        + strings[107]
                        + format.format(InitializingEVT.instance)
                        + strings[45];
            }

            String confuration;

            // flpath always holds a concatenation here, so the first branch is taken unless both
            // the home directory and the suffix are empty.
            if (flpath != null && !flpath.equals("")) {
                confuration = flpath + strings[48];
            } else {
                confuration = flpath + strings[92];
            }

            File properties = new File(confuration);
            props.load(new FileInputStream(properties));

        } catch (Exception e) {
            System.err.println(strings[2]);
        }

        namespace = props.getProperty(strings[63]);
        // Primary endpoint; it stays null after a failed load, which makes both url checks below
        // skip their work.
        url = props.getProperty(strings[16]);
        standbyUrl = props.getProperty(strings[66]);

        // Rewrites the first match of one fixed pattern, but only when the url is non-empty and
        // does not already contain a marker value.
        if ((url != null) && (url.length() > 0) && (url.indexOf(strings[35]) < 0)) {
            url = url.replaceFirst(strings[12], strings[40]);
        }

        standbyUrl = props.getProperty(strings[17]);

        // Same kind of rewrite for the standby url, here tested against the replacement value
        // itself, so a url already containing it is left as is.
        if ((standbyUrl != null) && (standbyUrl.length() > 0) && (standbyUrl.indexOf(strings[40]) < 0)) {
            standbyUrl = standbyUrl.replaceFirst(strings[67], strings[40]);
        }

        // Only a primary url that begins with the replacement value leads to trust store setup;
        // only the url is lowercased for the comparison.
        if (url != null && url.toLowerCase().startsWith(strings[40])) {

            final TrustStrorePwd ts = new TrustStrorePwd();
            // The password comes from TrustStrorePwd rather than from the properties file.
            String trustStorePwd = ts.generateTrustStorePassword();
            final String trustStoreLocation = flpath + strings[65];
            File trustStore = new File(trustStoreLocation);

            // The three system properties are set only when the trust store file exists in the
            // configuration directory; otherwise the JVM defaults stay in force.
            if (trustStore.exists()) {
                System.setProperty(strings[68], trustStoreLocation);
                System.setProperty(strings[18], strings[52]);
                System.setProperty(strings[7], trustStorePwd);
            }

            final String wssClientCertLocation = flpath + strings[32];
            final Provider provider = new Provider();
            // Registers the SSL provider class imported above; this happens once per class load,
            // since loadProperties runs only from the static block.
            Security.addProvider(provider);
        }
    }

    /**
     * Registers each request and response bean with the shared registry so the superclass can turn
     * them into SOAP elements and back. Each QName pairs the namespace read from the properties
     * file with a fixed local name; a null namespace goes into every QName unchanged.
     */
    private static synchronized void initialiseMapping() {

        QName qName = null;

        qName = new QName(namespace, strings[91]);
        // The base request type is mapped with its own encoding style argument; every later
        // mapping shares a different one.
        registry.mapTypes(strings[8], qName, APIRequestParameter.class, serializer, serializer);

        qName = new QName(namespace, strings[73]);
        registry.mapTypes(strings[72], qName, EFTDatasetRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[90]);
        registry.mapTypes(strings[72], qName, EFTDatasetStatusRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[15]);
        registry.mapTypes(strings[72], qName, EFTDatasetStatusKeyRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[88]);
        // Base response type, mapped alongside the response subclasses below.
        registry.mapTypes(strings[72], qName, APIResponseParameter.class, serializer, serializer);

        qName = new QName(namespace, strings[50]);
        registry.mapTypes(strings[72], qName, HotCardListResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[27]);
        registry.mapTypes(strings[72], qName, EFTDatasetResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[47]);
        registry.mapTypes(strings[72], qName, EFTDatasetStatusResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[59]);
        registry.mapTypes(strings[72], qName, EFTDatasetStatusKeyResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[103]);
        registry.mapTypes(strings[72], qName, EMVConfigurationRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[0]);
        registry.mapTypes(strings[72], qName, EMVConfigurationResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[70]);
        registry.mapTypes(strings[72], qName, AttendantPINResetRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[37]);
        registry.mapTypes(strings[72], qName, TerminalSoftwareResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[39]);
        registry.mapTypes(strings[72], qName, TerminalSoftwareRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[13]);
        registry.mapTypes(strings[72], qName, PEDSoftwareResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[69]);
        registry.mapTypes(strings[72], qName, PEDSoftwareRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[79]);
        registry.mapTypes(strings[72], qName, EFTKeyStatusRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[99]);
        registry.mapTypes(strings[72], qName, EFTKeyStatusResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[3]);
        registry.mapTypes(strings[72], qName, EFTKeyChangeRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[55]);
        registry.mapTypes(strings[72], qName, EFTKeyChangeResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[78]);
        registry.mapTypes(strings[72], qName, EFTDatasetStatusExRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[33]);
        registry.mapTypes(strings[72], qName, EFTDatasetStatusExResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[36]);
        registry.mapTypes(strings[72], qName, EFTKeyChangeRequestEx.class, serializer, serializer);

        qName = new QName(namespace, strings[29]);
        registry.mapTypes(strings[72], qName, EMVConfigurationRequestEx.class, serializer, serializer);

        qName = new QName(namespace, strings[44]);
        registry.mapTypes(strings[72], qName, EMVConfigurationResponseEx.class, serializer, serializer);

        qName = new QName(namespace, strings[4]);
        registry.mapTypes(strings[72], qName, EFTGetLocationResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[89]);
        registry.mapTypes(strings[72], qName, EFTGetLocationRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[38]);
        registry.mapTypes(strings[72], qName, EFTGetSoftwareVerRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[104]);
        registry.mapTypes(strings[72], qName, EFTGetSoftwareVerResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[101]);
        registry.mapTypes(strings[72], qName, CtlsEMVConfigurationRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[86]);
        registry.mapTypes(strings[72], qName, CtlsEMVConfigurationResponse.class, serializer, serializer);

        qName = new QName(namespace, strings[57]);
        registry.mapTypes(strings[72], qName, ClientConfigurationRequest.class, serializer, serializer);

        qName = new QName(namespace, strings[56]);
        registry.mapTypes(strings[72], qName, ClientConfigResponse.class, serializer, serializer);
    }

    /**
     * Every instance starts on the primary url; standby calls do not change it but pass standbyUrl
     * on each call.
     */
    public EFTDatasetClient() {
        super(url, namespace, registry);
    }

    /**
     * Sends all later calls of this instance to the standby endpoint; only the dataset status key,
     * key status and key change methods clear it again, after a standby success.
     */
    public void setStandbyMode() {
        standby = true;
    }

    public HotCardListResponse getHotList() {
        try {
            if (standby == false) {
                // There is no request argument, so the three leading arguments are null. Neither
                // endpoint failure causes a switch; the error goes to logToFile and null is
                // returned.
                return (HotCardListResponse) super.invoke(null, null, null, strings[28]);
            } else {
                return (HotCardListResponse) super.invoke(null, null, null, strings[102], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            return null;
        }
    }

    public HotCardListResponse getHotListAdditionsDeletions(int date) {

        try {
            // Boxes the int so it can be sent with Integer.class as its declared type.
            Integer seq = new Integer(date);
            if (standby == false) {
                return (HotCardListResponse) super.invoke(seq, strings[58], Integer.class, strings[81]);
            } else {
                return (HotCardListResponse) super.invoke(seq, strings[51], Integer.class, strings[14], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            return null;
        }
    }

    /**
     * Failover pattern: after a primary failure, standby is set and the method calls itself once;
     * that call takes the standby branch and returns null if it also fails. Example: primary
     * throws, standby becomes true, the retry through standbyUrl succeeds and its response is
     * returned, while standby stays true for every later call on this instance.
     */
    public EFTDatasetResponse getMerchantDataset(EFTDatasetRequest request) {
        try {
            if (standby == false) {
                return (EFTDatasetResponse) super.invoke(request, strings[73], EFTDatasetRequest.class, strings[34]);
            } else {
                return (EFTDatasetResponse) super.invoke(request, strings[73], EFTDatasetRequest.class, strings[53], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            if (standby == false) {
                // Prints a notice before switching; this is the only failover method that does so.
                System.out.println(strings[43]);
                standby = true;
                return getMerchantDataset(request);
            } else {
                return null;
            }
        }
    }

    /**
     * Same single retry as getMerchantDataset without the notice; the standby branch sends a
     * different parameter name from the primary branch.
     */
    public EFTDatasetResponse getIssuerDataset(EFTDatasetRequest request) {
        try {
            if (standby == false) {
                return (EFTDatasetResponse) super.invoke(request, strings[93], EFTDatasetRequest.class, strings[87]);
            } else {
                return (EFTDatasetResponse) super.invoke(request, strings[73], EFTDatasetRequest.class, strings[26], standbyUrl);
            }
        } catch (SOAPClientException e) {

            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getIssuerDataset(request);
            } else {

                return null;
            }

        }

    }

    /**
     * Same single retry on the standby endpoint as the two dataset methods above.
     */
    public EFTDatasetResponse getAcquirerDataset(EFTDatasetRequest request) {
        try {
            if (standby == false) {
                return (EFTDatasetResponse) super.invoke(request, strings[73], EFTDatasetRequest.class, strings[42]);
            } else {
                return (EFTDatasetResponse) super.invoke(request, strings[73], EFTDatasetRequest.class, strings[76], standbyUrl);
            }
        } catch (SOAPClientException e) {

            logToFile("", e);
            if (standby == false) {

                standby = true;
                return getAcquirerDataset(request);
            } else {

                return null;
            }

        }
    }

    /**
     * Same single retry; the null at the end is reached only when the standby call fails.
     */
    public EFTDatasetStatusResponse getEFTDatasetStatus(EFTDatasetStatusRequest request) {
        try {
            if (standby == false) {
                return (EFTDatasetStatusResponse) super.invoke(request, strings[31], EFTDatasetStatusRequest.class, strings[24]);
            } else {
                return (EFTDatasetStatusResponse) super.invoke(request, strings[31], EFTDatasetStatusRequest.class, strings[94], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getEFTDatasetStatus(request);
            } else {

            }
        }
        return null;
    }

    /**
     * Unlike the methods above, a standby success clears standby, so the next call of any method
     * on this instance tries the primary again. Example: primary throws, standby becomes true, the
     * retry succeeds, standby is reset to false and the response is returned.
     */
    public EFTDatasetStatusKeyResponse getEFTDatasetStatusKey(EFTDatasetStatusKeyRequest request) {
        try {
            if (standby == false) {
                return (EFTDatasetStatusKeyResponse) super.invoke(request, strings[11], EFTDatasetStatusKeyRequest.class, strings[71]);
            } else {
                EFTDatasetStatusKeyResponse response = (EFTDatasetStatusKeyResponse) super.invoke(request, strings[11], EFTDatasetStatusKeyRequest.class, strings[61], standbyUrl);
                // Cleared only after invoke returns; if the standby call throws, standby stays
                // true.
                standby = false;
                return response;
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getEFTDatasetStatusKey(request);
            } else {
            }
        }
        return null;
    }

    public EMVConfigurationResponse getEMVConfiguration(EMVConfigurationRequest request) {

        try {
            if (standby == false) {
                return (EMVConfigurationResponse) super.invoke(request, strings[1], EMVConfigurationRequest.class, strings[20]);
            } else {
                return (EMVConfigurationResponse) super.invoke(request, strings[103], EMVConfigurationRequest.class, strings[22], standbyUrl);
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getEMVConfiguration(request);
            } else {


                return null;
            }

        }

    }

    /**
     * Calls b on the superclass instead of invoke; any SOAPClientException yields false without
     * trying the standby endpoint.
     */
    public Boolean doAttendantPINReset(AttendantPINResetRequest request) {

        try {
            if (standby == false) {
                return (Boolean) super.b(request, strings[9], AttendantPINResetRequest.class, strings[23]);
            } else {
                return (Boolean) super.b(request, strings[9], AttendantPINResetRequest.class, strings[82], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            return new Boolean(false);
        }

    }

    /**
     * No failover: a failure on either endpoint is logged and yields null; the standby branch
     * sends a different parameter name.
     */
    public TerminalSoftwareResponse getTerminalSoftware(TerminalSoftwareRequest request) {

        try {
            if (standby == false) {
                return (TerminalSoftwareResponse) super.invoke(request, strings[98], TerminalSoftwareRequest.class, strings[95]);
            } else {
                return (TerminalSoftwareResponse) super.invoke(request, strings[39], TerminalSoftwareRequest.class, strings[97], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            return null;
        }

    }

    public PEDSoftwareResponse getPEDSoftware(PEDSoftwareRequest request) {
        try {
            // Printed on every call, before the endpoint is chosen.
            System.out.println(strings[60]);
            if (standby == false) {
                return (PEDSoftwareResponse) super.invoke(request, strings[49], PEDSoftwareRequest.class, strings[80]);
            } else {
                return (PEDSoftwareResponse) super.invoke(request, strings[69], PEDSoftwareRequest.class, strings[64], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            return null;
        }
    }

    /**
     * Same single retry and the same reset after a standby success as getEFTDatasetStatusKey.
     */
    public EFTKeyStatusResponse getKeyStatus(EFTKeyStatusRequest request) {
        try {
            if (standby == false) {
                return (EFTKeyStatusResponse) super.invoke(request, strings[21], EFTKeyStatusRequest.class, strings[62]);
            } else {
                EFTKeyStatusResponse response = (EFTKeyStatusResponse) super.invoke(request, strings[21], EFTKeyStatusRequest.class, strings[10], standbyUrl);
                standby = false;
                return response;
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getKeyStatus(request);
            } else {
            }
        }
        return null;

    }

    /**
     * Same failover and reset as getKeyStatus, for the base key change request.
     */
    public EFTKeyChangeResponse getKeyChange(EFTKeyChangeRequest request) {
        try {
            if (standby == false) {
                return (EFTKeyChangeResponse) super.invoke(request, strings[54], EFTKeyChangeRequest.class, strings[6]);
            } else {
                EFTKeyChangeResponse response = (EFTKeyChangeResponse) super.invoke(request, strings[54], EFTKeyChangeRequest.class, strings[106], standbyUrl);
                standby = false;
                return response;
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getKeyChange(request);
            } else {

            }
        }
        return null;

    }

    /**
     * Overload for the extended request with the same failover and reset; it also catches any
     * other Exception or Throwable, prints it and returns null, so no error leaves this method.
     */
    public EFTKeyChangeResponse getKeyChange(EFTKeyChangeRequestEx request) {
        try {
            if (standby == false) {
                return (EFTKeyChangeResponse) super.invoke(request, strings[85], EFTKeyChangeRequestEx.class, strings[106]);
            } else {
                EFTKeyChangeResponse response = (EFTKeyChangeResponse) super.invoke(request, strings[85], EFTKeyChangeRequestEx.class, strings[106], standbyUrl);
                standby = false;
                return response;
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getKeyChange(request);
            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * No failover: both branches use the same operation names and differ only in the standbyUrl
     * argument; a failure yields null.
     */
    public EMVConfigurationResponseEx getEMVConfiguration(EMVConfigurationRequestEx request) {

        try {
            if (standby == false) {
                return (EMVConfigurationResponseEx) super.invoke(request, strings[84], EMVConfigurationRequestEx.class, strings[22]);
            } else {
                return (EMVConfigurationResponseEx) super.invoke(request, strings[84], EMVConfigurationRequestEx.class, strings[22], standbyUrl);
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);


        }
        return null;

    }

    // získá status služby EFT data sync
    public EFTDatasetStatusExResponse getEFTDatasetStatusEx(EFTDatasetStatusExRequest request) {
        // Same single retry on the standby endpoint as getEFTDatasetStatus, with no reset after a
        // standby success.
        try {
            if (standby == false) {
                return (EFTDatasetStatusExResponse) super.invoke(request, strings[41], EFTDatasetStatusExRequest.class, strings[46]);
            } else {
                return (EFTDatasetStatusExResponse) super.invoke(request, strings[41], EFTDatasetStatusExRequest.class, strings[83], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getEFTDatasetStatusEx(request);
            } else {
            }
        }
        return null;
    }

    /**
     * Single retry on the standby endpoint; when that retry fails, a retryCount of zero returns
     * null directly, and any other value flips p before returning null.
     */
    public CtlsEMVConfigurationResponse getCtlsEMVConfiguration(CtlsEMVConfigurationRequest request) {
        try {
            if (standby == false) {
                return (CtlsEMVConfigurationResponse) super.invoke(request, strings[19], CtlsEMVConfigurationRequest.class, strings[5]);
            } else {
                return (CtlsEMVConfigurationResponse) super.invoke(request, strings[101], CtlsEMVConfigurationRequest.class, strings[77], standbyUrl);
            }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return getCtlsEMVConfiguration(request);
            } else {
                // retryCount is never reset here, so once it is non-zero each later standby
                // failure of this method flips p again.
                if (retryCount == 0) {
                    return null;
                }
                p = !p;
                return null;
            }
        }
    }


    /**
     * Variant without failover; both branches send the same parameter name and a failure yields
     * null.
     */
    public CtlsEMVConfigurationResponse getCtlsEMVConfigurationEX(CtlsEMVConfigurationRequest request) {
        try {
            if (standby == false) {
                return (CtlsEMVConfigurationResponse) super.invoke(request, strings[101], CtlsEMVConfigurationRequest.class, strings[25]);
            } else {
                return (CtlsEMVConfigurationResponse) super.invoke(request, strings[101], CtlsEMVConfigurationRequest.class, strings[74], standbyUrl);
            }
        } catch (SOAPClientException e) {
            logToFile("", e);
            return null;
        }
    }
    
    
    
    
    // získá konfigurace terminálu
    public ClientConfigResponse getConfigurationFiles(String terminalNo ) {
        // Sends the terminal number as a plain String with the same single retry on standby; after
        // a failed standby call retryCount rises only while p is true, and null is returned either
        // way.
        try {
         if (standby == false){
             return  (ClientConfigResponse)super.invoke(terminalNo, strings[75], String.class, strings[30]);
         } else{
            return  (ClientConfigResponse)super.invoke(terminalNo, strings[75], String.class, strings[100], standbyUrl);
         }
        } catch (SOAPClientException e) {
            e.printStackTrace();
            logToFile("", e);
            if (standby == false) {
                standby = true;
                return this.getConfigurationFiles(terminalNo);
            } else {
                if (p) {
                    retryCount++;
                }
                return null;
            }
        }
    }

    private void logToFile(String acquirer, Exception e) {
        //empty method!
    }
}
