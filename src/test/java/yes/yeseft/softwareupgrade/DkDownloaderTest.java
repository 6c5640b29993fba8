/*
 * Builds the dkDownloader bean from beans-Linux.xml once, after writing a home with EMV settings
 * and pointing YESPAY_HOME at it. Each test then swaps in a server class by name through
 * setClientClass. The server classes talk to the test through static fields: they record the
 * request in asked and hand back fileset. With no update due, download() gives an empty array and
 * the merchant and terminal ids the home's EMV tags yield. With an update whose file fails
 * verification, it gives null.
 */
package yes.yeseft.softwareupgrade;

import static org.junit.Assert.*;
import static yes.yeseft.softwareupgrade.ZipUpgraderTest.write;

import java.io.File;
import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import yes.api.eftdataset.objects.Fileset;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.TerminalSoftwareRequest;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.api.parameters.response.TerminalSoftwareResponse;
import yes.yeseft.softwareupgrade.impl.DkDownloader;

/**
 * The dkDownloader bean of beans-Linux.xml asks the dataset server with the merchant and terminal ids of the home
 * that the launch commands pass as YESPAY_HOME (the server here answers that no upgrade is due).
 */
public class DkDownloaderTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static DkDownloader downloader;

	/**
	 * Set on every status call, so a test can inspect the request the downloader built.
	 */
	static EFTDatasetStatusRequest asked;

	/**
	 * Public, with public methods, because the downloader is given only its class name.
	 */
	public static class DatasetServer {
		public EFTDatasetStatusResponse getEFTDatasetStatus(EFTDatasetStatusRequest request) {
			asked = request;
			return new EFTDatasetStatusResponse();
		}
	}

	/**
	 * Static because the downloader creates the server instance itself. The test can reach that
	 * instance only through a shared field.
	 */
	static String fileset;

	/** One that has an upgrade: its fileset is the one the test sets. */
	public static class UpgradingServer extends DatasetServer {
		public EFTDatasetStatusResponse getEFTDatasetStatus(EFTDatasetStatusRequest request) {
			// Calls the base so that asked is still recorded, then flags an update so the
			// downloader goes on to ask for the terminal software.
			EFTDatasetStatusResponse response = super.getEFTDatasetStatus(request);
			response.setDoTerminalSoftwareUpdate(true);
			return response;
		}

		public TerminalSoftwareResponse getTerminalSoftware(TerminalSoftwareRequest request) {
			TerminalSoftwareResponse response = new TerminalSoftwareResponse();
			response.setFilesetInfo(fileset);
			return response;
		}
	}

	@Test
	public void asksWithTheHomesMerchantAndTerminalIds() throws Exception {
		downloader.setClientClass(DatasetServer.class.getName());

		// An empty array, not null, means that no upgrade is due.
		assertEquals(0, downloader.download().length);
		assertEquals("M9", asked.getMerchantId());
		assertEquals("T9", asked.getTerminalId());
	}

	/* the file's MD5 is not the signature the server gave */
	@Test
	public void aFileWhoseSignatureDiffersIsNotHandedOn() throws Exception {
		File upgrade = tmp.newFile("upgrade.zip");
		write(upgrade, "changed on the way");
		yes.api.eftdataset.objects.File file = new yes.api.eftdataset.objects.File();
		file.setName("upgrade.zip");
		file.setUrl(upgrade.toURI().toString());
		// The size matches the real file, so only the signature check can reject it.
		file.setSize(upgrade.length());
		file.setSign("00112233445566778899aabbccddeeff");
		Fileset set = new Fileset();
		set.setFile(new yes.api.eftdataset.objects.File[] { file });
		StringWriter xml = new StringWriter();
		// The fileset is marshalled to XML, which getTerminalSoftware returns as the fileset info.
		set.marshal(xml);
		fileset = xml.toString();
		downloader.setClientClass(UpgradingServer.class.getName());
		downloader.setDownloadDir(tmp.newFolder("download").getPath());

		// Null, unlike the empty array of the first test, marks a failed download.
		assertNull(downloader.download());
		assertEquals(ProgressTracker.VERIFICATION_FAILED, downloader.getProgressTracker().getStatus());
	}

	@BeforeClass
	public static void downloader() throws Exception {
		File home = tmp.newFolder("home");
		write(new File(home, "properties/terminal.emv.properties"),
				"terminal.tag.9F16.value=4D39\nterminal.tag.9F1C.value=5439\n");
		// Set before the context is built, so the bean can find this home whenever it reads the
		// property.
		System.setProperty("YESPAY_HOME", home.getPath());
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("beans-Linux.xml");
		downloader = (DkDownloader) context.getBean("dkDownloader");
		// The context is closed at once; the bean object it produced stays usable by the tests.
		context.close();
	}
}
