/*
 * Holds the names used by the EFT dataset client as string constants. Operation names are in lower
 * camel case, such as getHotList, and message names are in upper camel case and end in Request or
 * Response, alongside the wrappers APIRequestParameter and APIResponseParameter. Most operations
 * sit next to their matching request and response names, though not every operation has both here.
 * Each field is a compile-time constant String, so its value is copied into calling code when that
 * code is compiled, and a changed value needs those callers rebuilt.
 */
package yes.api.client.eftdataset;

public class EFTDatasetClientConstants {
	public static final String GET_HOT_LIST = "getHotList";
	/**
	 * The constant name says CHANGES, but the value is getHotListAdditionsDeletions, so search by
	 * the value when tracing this operation.
	 */
	public static final String GET_HOT_LIST_CHANGES = "getHotListAdditionsDeletions";
	public static final String GET_MERCHANT_DATASET = "getMerchantDataset";
	public static final String GET_ISSUER_DATASET = "getIssuerDataset";
	public static final String GET_ACQUIRER_DATASET = "getAcquirerDataset";
	public static final String GET_DATASET_STATUS = "getEFTDatasetStatus";
	public static final String GET_EMV_CONFIGURATION = "getEMVConfiguration";
	/**
	 * This is the only operation name with a do prefix instead of get, and it has a request name,
	 * AttendantPINResetRequest, but no response name in this class.
	 */
	public static final String DO_ATTENDANT_PIN_RESET = "doAttendantPINReset";
	public static final String GET_TERMINAL_SOFTWARE = "getTerminalSoftware";
	public static final String GET_PED_SOFTWARE = "getPEDSoftware";

	public static final String API_REQUEST_PARAMETER = "APIRequestParameter";
	public static final String EFT_DATASET_REQUEST = "EFTDatasetRequest";
	public static final String EFT_DATASET_STATUS_REQUEST = "EFTDatasetStatusRequest";
	public static final String EMV_CONFIGURATION_REQUEST = "EMVConfigurationRequest";
	public static final String ATTENDANT_PIN_RESET_REQUEST = "AttendantPINResetRequest";
	public static final String TERMINAL_SOFTWARE_REQUEST = "TerminalSoftwareRequest";
	public static final String PED_SOFTWARE_REQUEST = "PEDSoftwareRequest";

	public static final String API_RESPONSE_PARAMETER = "APIResponseParameter";
	/**
	 * The value is HotCardListResponse rather than a HotListDetails form, so the constant name
	 * cannot be used to guess the text.
	 */
	public static final String HOT_LIST_DETAILS_RESPONSE = "HotCardListResponse";
	public static final String EFT_DATASET_RESPONSE = "EFTDatasetResponse";
	public static final String EFT_DATASET_STATUS_RESPONSE = "EFTDatasetStatusResponse";
	public static final String EMV_CONFIGURATION_RESPONSE = "EMVConfigurationResponse";
	public static final String TERMINAL_SOFTWARE_RESPONSE = "TerminalSoftwareResponse";
	public static final String PED_SOFTWARE_RESPONSE = "PEDSoftwareResponse";

	public static final String EFT_DATASET_STATUS_KEY_REQUEST = "EFTDatasetStatusKeyRequest";
	public static final String GET_DATASET_KEY_STATUS = "getEFTDatasetStatusKey";
	public static final String EFT_DATASET_STATUS_KEY_RESPONSE = "EFTDatasetStatusKeyResponse";

	public static final String EFT_KEY_CHANGE_REQUEST = "EFTKeyChangeRequest";
	public static final String GET_KEY_STATUS = "getKeyStatus";
	public static final String GET_KEY_CHANGE = "getKeyChange";

	public static final String EFT_KEY_STATUS_REQUEST = "EFTKeyStatusRequest";
	public static final String EFT_KEY_STATUS_RESPONSE = "EFTKeyStatusResponse";
	public static final String EFT_KEY_CHANGE_RESPONSE = "EFTKeyChangeResponse";

	/**
	 * Here Ex sits before Request or Response in both the name and the value, whereas the value of
	 * EFT_KEY_CHANGE_REQUEST_EX, EFTKeyChangeRequestEx, puts it at the end.
	 */
	public static final String EFT_DATASET_STATUS_EX_REQUEST = "EFTDatasetStatusExRequest";
	public static final String EFT_DATASET_STATUS_EX_RESPONSE = "EFTDatasetStatusExResponse";
	public static final String GET_DATASET_STATUS_EX = "getEFTDatasetStatusEx";

	public static final String EFT_KEY_CHANGE_REQUEST_EX = "EFTKeyChangeRequestEx";

	/**
	 * Receipt upload and receipt configuration have request names but no response names in this
	 * class, and their operation values uploadReceiptLogo and receiptConfiguration lack a get
	 * prefix.
	 */
	public static final String EFT_RECEIPT_UPLOAD_REQUEST = "EFTReceiptUploadRequest";

	public static final String RECEIPT_UPLOAD = "uploadReceiptLogo";
	public static final String RECEIPT_CONFIGURATION = "receiptConfiguration";

	public static final String EFT_RECEIPT_CONFIGURATION_REQUEST = "EFTReceiptConfigurationRequest";

	public static final String GET_MERCHANT_LOGO = "getMerchantLogo";

	public static final String EFT_MERCHANT_LOGO_RESPONSE = "EFTMerchantLogoResponse";
	/**
	 * Two logo request names exist here, EFTMerchantLogoRequest and EFTGetMerchantLogoRequest,
	 * beside a single response name, EFTMerchantLogoResponse.
	 */
	public static final String EFT_MERCHANT_LOGO_REQUEST = "EFTMerchantLogoRequest";

	public static final String EFT_GET_RECEIPT_CONFIGURATION_RESPONSE = "EFTGetReceiptConfigurationResponse";
	public static final String GET_RECEIPT_CONFIGURATION = "getReceiptConfiguration";
	public static final String EFT_GET_RECEIPT_CONFIGURATION_REQUEST = "EFTGetReceiptConfigurationRequest";
	public static final String EFT_GET_MERCHANT_LOGO_REQUEST = "EFTGetMerchantLogoRequest";

	public static final String EFT_GET_CARDHOLDER_SIGNATURE_RESPONSE = "EFTGetCardHolderSignatureResponse";
	public static final String EFT_GET_CARDHOLDER_SIGNATURE_REQUEST = "EFTGetCardHolderSignatureRequest";

	public static final String GET_CARDHOLDER_SIGNATURE = "getCardHolderSignature";

	/**
	 * The EMV Ex names keep Ex at the very end of the value, as in EMVConfigurationRequestEx.
	 */
	public static final String EMV_CONFIGURATION_REQUEST_EX = "EMVConfigurationRequestEx";

	public static final String EMV_CONFIGURATION_RESPONSE_EX = "EMVConfigurationResponseEx";

	public static final String EFT_GET_LOCATION_RESPONSE = "EFTGetLocationResponse";
	public static final String EFT_GET_LOCATION_REQUEST = "EFTGetLocationRequest";
	public static final String GET_LOCATION = "getLocation";

	public static final String EFT_GET_SOFTWARE_VER_REQUEST = "EFTGetSoftwareVerRequest";
	public static final String EFT_GET_SOFTWARE_VER_RESPONSE = "EFTGetSoftwareVerResponse";
	public static final String GET_SOFTWARE_VERSION = "getSoftwareVersion";

	public static final String GET_CTLS_EMV_CONFIGURATION = "getCtlsEMVConfiguration";
	public static final String CTLS_EMV_CONFIGURATION_REQUEST = "CtlsEMVConfigurationRequest";
	public static final String CTLS_EMV_CONFIGURATION_RESPONSE = "CtlsEMVConfigurationResponse";
	/**
	 * The value is getCtlsEMVConfigurationEX, with an upper-case EX unlike the Ex spelling
	 * elsewhere, and the constant name drops both EMV and EX.
	 */
	public static final String GET_CTLS_CONFIGURATION = "getCtlsEMVConfigurationEX";

	/**
	 * The constant names say COMMON, but all three values say Client: getClientConfig,
	 * ClientConfigRequest and ClientConfigResponse.
	 */
	public static final String GET_COMMON_CONFIGURATION = "getClientConfig";
	public static final String COMMON_CONFIGURATION_REQUEST = "ClientConfigRequest";
	public static final String COMMON_CONFIGURATION_RESPONSE = "ClientConfigResponse";

}
