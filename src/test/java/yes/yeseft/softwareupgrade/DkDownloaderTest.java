package yes.yeseft.softwareupgrade;

import static org.junit.Assert.*;
import static yes.yeseft.softwareupgrade.ZipUpgraderTest.write;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.yeseft.softwareupgrade.impl.DkDownloader;

/**
 * The dkDownloader bean of beans-Linux.xml asks the dataset server with the merchant and terminal ids of the home
 * that the launch commands pass as YESPAY_HOME (the server here answers that no upgrade is due).
 */
public class DkDownloaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static EFTDatasetStatusRequest asked;

	public static class DatasetServer {
		public EFTDatasetStatusResponse getEFTDatasetStatus(EFTDatasetStatusRequest request) {
			asked = request;
			return new EFTDatasetStatusResponse();
		}
	}

	@Test
	public void asksWithTheHomesMerchantAndTerminalIds() throws Exception {
		File home = tmp.newFolder("home");
		write(new File(home, "properties/terminal.emv.properties"),
				"terminal.tag.9F16.value=4D39\nterminal.tag.9F1C.value=5439\n");
		System.setProperty("YESPAY_HOME", home.getPath());
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("beans-Linux.xml");
		DkDownloader downloader = (DkDownloader) context.getBean("dkDownloader");
		context.close();
		downloader.setClientClass(DatasetServer.class.getName());

		assertEquals(0, downloader.download().length);
		assertEquals("M9", asked.getMerchantId());
		assertEquals("T9", asked.getTerminalId());
	}
}
