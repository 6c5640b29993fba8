/*
 * Runs an upgrade without a window: it picks the Spring file by OS name, fetches the
 * UpgradeManager bean, runs it and exits.
 */
package yes.yeseft.softwareupgrade;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UpgradeUtilStartup
{
	public static void main(String[] argv)
	{
		ApplicationContext context = null;
		Log logger= LogFactory.getLog(UpgradeUtilStartup.class);
		logger.info("Entering Main");
		String nameOS=	OSInjectionValidation.getOsName();
		logger.error("UpgradeUtilStartup nameOS::"+nameOS);
		// Only names containing "Win" use beans.xml; a null OS name falls through to
		// beans-Linux.xml.
		if(nameOS!=null && nameOS.length()>0 && nameOS.contains("Win")){
			context = new ClassPathXmlApplicationContext("beans.xml");
		} else{		
			context = new ClassPathXmlApplicationContext("beans-Linux.xml");
		}
		UpgradeManager upgradeManager = (UpgradeManager) context.getBean("UpgradeManager");
		upgradeManager.upgrade();
		// Exits with 0 whatever upgrade returned.
		System.exit(0);
	}
}
