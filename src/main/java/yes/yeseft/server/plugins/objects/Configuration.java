/*
 * Wraps two InstanceConfiguration objects and an array of IntraMsgTimeOutList entries behind typed
 * accessors, so callers get a usable value for every setting. Most value getters take a fallback
 * and return it when the field is unset (a has-check is false or a String is null) or when reading
 * throws; setters write straight through and let exceptions escape. Most settings live in
 * instanceConfig, a smaller group lives in defaultInstanceConfig, and the intra-message timeouts
 * live in element 0 of the array. setInstanceConfig and setDefaultInstanceConfig both re-point
 * that array at the list of the object passed in, so whichever runs last decides which timeouts
 * are read and written. A few getters reshape values: timeouts are range-checked against
 * ConfigConstants, the interface method collapses to 0 or 1, and the response timer is fixed.
 */
package yes.yeseft.server.plugins.objects;

import config.InstanceConfiguration;
import yes.yeseft.server.plugins.interfaces.ConfigConstants;

public class Configuration
{
   /**
    * Holds most settings and is replaced wholesale by setInstanceConfig. If it ever becomes null,
    * the getters still return their fallbacks because the NullPointerException is caught, but
    * every setter that writes here throws.
    */
   protected InstanceConfiguration instanceConfig;
   /**
    * Only some accessors use this object: classPath, propertiesDir, EVT host and port,
    * deleteTransAfterMin, transactionResultMandatory, allowSplit, showConfirmTxnScreen and
    * idleTime.
    */
   protected InstanceConfiguration defaultInstanceConfig;
   /**
    * Only element 0 is ever read or written. The array is the one taken from whichever
    * configuration object was installed last, so writes through the timeout setters land in that
    * object's list.
    */
   protected IntraMsgTimeOutList [] intraMsgTimeOutList;

	/**
	 * default constructor, adds missing subelements
	 */
	public Configuration()
	{
		// Both objects are created here, so setters that write into them work straight after
		// construction. The timeout list starts with one unset entry, so the config program can
		// set the timeouts on a new object before the writer stores them.
		instanceConfig 	       = new InstanceConfiguration();
		defaultInstanceConfig  = new InstanceConfiguration();
		intraMsgTimeOutList    = new IntraMsgTimeOutList[] { new IntraMsgTimeOutList() };
	}


	//instanceConfig accesors
   public InstanceConfiguration getInstanceConfig (
   )
   {
      // Returns the held reference itself rather than a new object, so changes made through it
      // show up in this wrapper's getters and the other way round.
      return this.instanceConfig;
   }

   public void setDefaultInstanceConfig (
      InstanceConfiguration instanceConfig
       )
   {
      // The field is assigned before the list is fetched, so a null argument replaces the field
      // and then throws NullPointerException, leaving intraMsgTimeOutList pointing at the previous
      // list.
      this.defaultInstanceConfig = instanceConfig;
      // Overwrites the list that setInstanceConfig may have installed. To read the per-instance
      // timeouts, call setInstanceConfig after this method, not before.
      this.intraMsgTimeOutList = instanceConfig.getIntraMsgTimeOutList();
   }

   public InstanceConfiguration getDefaultInstanceConfig (
   )
   {
      return this.defaultInstanceConfig;
   }


   //instanceConfig accesors
   public void setInstanceConfig (
      InstanceConfiguration instanceConfig
   )
   {
      this.instanceConfig = instanceConfig;
      // Same re-pointing as setDefaultInstanceConfig: the later of the two calls wins the shared
      // timeout list.
      this.intraMsgTimeOutList = instanceConfig.getIntraMsgTimeOutList();
   }


	public String getClassPath( String defaultValue)
	{
		try
		{
			// Pattern for String getters: only null counts as unset, so an empty string is
			// returned unchanged rather than replaced by the fallback. Any exception, such as
			// NullPointerException from a null defaultInstanceConfig, also yields the fallback.
			if (this.defaultInstanceConfig.getClassPath() == null )
				return defaultValue;
			else
				return this.defaultInstanceConfig.getClassPath();
		}
		catch (Exception ex)
		{
			return defaultValue;
		}
	}

	public String getBaseDirectory( String defaultValue)
	{
		try
		{
			// Reads the propertiesDir field, which both setBaseDirectory and setBaseDir write, so
			// a value set through either name is returned here.
			if (this.defaultInstanceConfig.getPropertiesDir() == null )
				return defaultValue;
			else
				return this.defaultInstanceConfig.getPropertiesDir();
		}
		catch (Exception ex)
		{
			return defaultValue;
		}
	}

	public void setBaseDirectory(String propertiesDir)
	{
		// Unlike the getters, setters have no try block, so a null target object surfaces as a
		// NullPointerException to the caller.
		this.defaultInstanceConfig.setPropertiesDir(propertiesDir);
	}

	public boolean getPrintReceiptFlag( boolean defaultValue )
	{
		try
		{
			// Pattern for primitive getters: a boolean or int cannot signal "missing", so the
			// has-check decides. A stored false or 0 is returned as is, not swapped for the
			// fallback.
			if (!this.instanceConfig.hasPrintReceiptFlag()) 	return defaultValue;
         else                                        		return (this.instanceConfig.getPrintReceiptFlag());
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getPrinter(String defaultValue)
	{
		try
		{
			// Reads the getter twice, once to test and once to return; the result is the stored
			// printer name or the fallback when it is null.
			if (this.instanceConfig.getPrinter()==null)     	return defaultValue;
			return this.instanceConfig.getPrinter();
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getEVTPort( int defaultValue )
	{
		try
		{
			// The EVT port comes from the default object, not from the per-instance one, so it
			// stays unchanged when setInstanceConfig swaps in another instance.
			if (!defaultInstanceConfig.hasEVTPort()) return defaultValue;
			else                                        return (this.defaultInstanceConfig.getEVTPort());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getDeleteTransAfterMin( int defaultValue )
	{
		try
		{
			// Returns the stored minute count unchanged; no range check is applied, so 0 or a
			// negative stored value comes back as is.
			if (!defaultInstanceConfig.hasDeleteTransAfterMin()) return defaultValue;
			else return (this.defaultInstanceConfig.getDeleteTransAfterMin());
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getEVTHost(String defaultValue)
	{
		try
		{
			if (defaultInstanceConfig.getEVTHost()==null) return defaultValue;
			return defaultInstanceConfig.getEVTHost();
		}
		catch (Exception e) { return defaultValue; }
	}


	public boolean getTransactionResultMandatory( boolean defaultValue )
	{
		try
		{
			if (!this.defaultInstanceConfig.hasTransactionResultMandatory())  return defaultValue;
			else                                								  return (this.defaultInstanceConfig.getTransactionResultMandatory());
		}
		catch (Exception e) { return defaultValue; }
	}


	public int getInstanceId( int defaultValue )
	{
		try
		{
			// Reads the per-instance id; a caller passing a fallback of, say, -1 can tell an unset
			// id from any stored value only if -1 is never stored.
			if (!this.instanceConfig.hasInstanceId())  return defaultValue;
			else                                return (this.instanceConfig.getInstanceId());
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getInstanceName(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getInstanceName()==null)  return defaultValue;
			return this.instanceConfig.getInstanceName();
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getEnvironment( int defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasEnvironment())  return defaultValue;
			else                                        return (this.instanceConfig.getEnvironment());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean isUptTerminal( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasUPTTerminal()) return defaultValue;
			else                                       return (this.instanceConfig.getUPTTerminal());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getTimeout( int defaultValue )
	{
		try
		{
			// The timeout field read here is also read by both card inactivity getters and written
			// by setTimeout and setCardInactivityTimeout, so all of these share one stored value.
			if (!this.instanceConfig.hasTimeout())  return defaultValue;
			else                                 	return (this.instanceConfig.getTimeout());
		}
		catch (Exception e) { return defaultValue; }
	}

   public int getCardInactivityTimeout( int defaultValue )
   {
      try
      {
         // Same lookup as getTimeout, but a failure returns 30 instead of the caller's fallback,
         // so the fallback only matters when the field is unset.
         defaultValue = (!this.instanceConfig.hasTimeout()) ? defaultValue  : (this.instanceConfig.getTimeout());
         return defaultValue;
      }
      catch (Exception e) { return 30; }
   }

   public int getCardInactivityTimeout_UK( int defaultValue )
   {
      try
      {
         // Reads the same timeout field as getTimeout; the chosen value, stored or fallback, then
         // goes through the range checks below.
         defaultValue = (!this.instanceConfig.hasTimeout()) ? defaultValue  : (this.instanceConfig.getTimeout());
         // Prints on every call to standard output, so callers that poll this method produce one
         // console line per call.
         System.out.println("timeout in getCardInactivityTimeout_UK:::::::::::::"+defaultValue);
         // Clamping order is maximum first, then minimum: a value at or above
         // MAXIMUM_CARD_INACTIVITY_TIMEOUT_UK returns that maximum, a value below
         // MINIMUM_CARD_INACTIVITY_TIMEOUT returns the minimum, and anything between is returned
         // unchanged. The caller's fallback is clamped the same way.
         if (defaultValue >= ConfigConstants.MAXIMUM_CARD_INACTIVITY_TIMEOUT_UK)
         {
            return ConfigConstants.MAXIMUM_CARD_INACTIVITY_TIMEOUT_UK;
         }
         else
         {
            // Reached only for values under the UK maximum; values equal to the minimum pass,
            // since the test is greater-or-equal.
            if (defaultValue >= ConfigConstants.MINIMUM_CARD_INACTIVITY_TIMEOUT)
            {
               return defaultValue;
            }
            else
            {
               return ConfigConstants.MINIMUM_CARD_INACTIVITY_TIMEOUT;
            }
         }
      }
      catch (Exception e) { return ConfigConstants.DEFAULT_CARD_INACTIVITY_TIMEOUT; }
   }


	public int getCheckCardTimeout( int defaultValue )
	{
		try
		{
			// A separate stored field from the general timeout, so setTimeout does not change this
			// value.
			if (!this.instanceConfig.hasCheckCardTimeout())  return defaultValue;
			else                                             return (this.instanceConfig.getCheckCardTimeout());
		}
		catch (Exception e) { return defaultValue; }
	}

   // fixed response timeout, not parsed from config
   public int getResponseTimerTimeout( int defaultValue )
   {
      // The defaultValue argument is ignored, so callers cannot change the response timer through
      // this method.
      return 120;
   }

	public String getLanguage(String defaultValue)
	{
		try
		{
			// Language and country are separate fields, each returned as stored or as the caller's
			// fallback when null.
			if (this.instanceConfig.getLanguage()==null)  return defaultValue;
			return this.instanceConfig.getLanguage();
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getCountry(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getCountry()==null)  return defaultValue;
			return this.instanceConfig.getCountry();
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean askGratuity( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasAskGratuity())  return defaultValue;
			else                                        return (this.instanceConfig.getAskGratuity());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getDisableCancel( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasDisableCancel()) return defaultValue;
			else                                         return (this.instanceConfig.getDisableCancel());
		}
		catch (Exception e) { return defaultValue; }
	}


	public boolean getPINByPass( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasPINByPass()) return defaultValue;
			else                                     return (this.instanceConfig.getPINByPass());
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getLogoFile(String defaultValue)
	{
		try
		{
			// An empty stored file name is returned as an empty string, so callers must treat it
			// as present.
			if (this.instanceConfig.getLogoFile()==null)          return defaultValue;
			if (this.instanceConfig.getLogoFile()==null) return defaultValue;
			return this.instanceConfig.getLogoFile();
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean isCombiReader( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasCombiReader())  return defaultValue;
			else                                        return (this.instanceConfig.getCombiReader());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getDebug( boolean defaultValue )
	{
		try
		{
			// Debug and extended debug are independent flags; a true extended debug does not imply
			// that debug is true.
			if (!this.instanceConfig.hasDebug())        return defaultValue;
			else 		                                return (this.instanceConfig.getDebug());
		}
		catch (Exception e) { return defaultValue; }
	}


	public boolean getExtendedDebug( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasExtendedDebug())        return defaultValue;
			else                                                return (this.instanceConfig.getExtendedDebug());
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getReceiptDir(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getReceiptDir()==null)                return defaultValue;
			// As with the logo file, only null falls back; any non-null directory string is
			// returned without checks.
			if (this.instanceConfig.getReceiptDir()==null) return defaultValue;
			return this.instanceConfig.getReceiptDir();
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getReceiptWidth( int defaultValue )
	{
		try
		{
			// The stored width is returned unvalidated, so 0 or a negative value passes through to
			// the caller.
			if (!this.instanceConfig.hasReceiptWidth())        return defaultValue;
			else                                               return (this.instanceConfig.getReceiptWidth());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getReferralWarning( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasReferralWarning()) return defaultValue;
			else 		                                       return (this.instanceConfig.getReferralWarning());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getUseAvsRules( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasUseAvsRules()) return defaultValue;
			else                                       return (this.instanceConfig.getUseAvsRules());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getAvsDetailsMandatory( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasAvsDetailsMandatory()) return defaultValue;
			else                                               return (this.instanceConfig.getAvsDetailsMandatory());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getAvsRuleIndex( int defaultValue )
	{
		try
		{
			// Returns the raw stored index with no bounds check against any rule table.
			if (!this.instanceConfig.hasAvsRuleIndex())  return defaultValue;
			else                                         return (this.instanceConfig.getAvsRuleIndex());
		}
		catch (Exception e) { return defaultValue; }
	}


	public boolean getSendReceipt( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasSendReceipt())     return defaultValue;
			else 		                                    return (this.instanceConfig.getSendReceipt());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getReceiptPort( int defaultValue )
	{
		try
		{
			// Receipt, PIN pad, message, request and intra-message ports are all distinct fields;
			// setting one does not affect the others.
			if (!this.instanceConfig.hasReceiptPort())     return defaultValue;
			else                                           return (this.instanceConfig.getReceiptPort());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getPinPadPort( int defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasPinPadPort())     return defaultValue;
			else                                          return (this.instanceConfig.getPinPadPort());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getWindowsSize( int defaultValue )
	{
		try
		{
			// A stored window size of 0 is returned as 0, not replaced by the fallback.
			if (!this.instanceConfig.hasWindowsSize())     return defaultValue;
			else                                           return (this.instanceConfig.getWindowsSize());
		}
		catch (Exception e) { return defaultValue; }
	}




	public int getNextrecieptno( int defaultValue )
	{
		try
		{
			// Reads the NextReceiptNumber field, which setNextrecieptno writes; nothing here
			// increments it.
			if (!this.instanceConfig.hasNextReceiptNumber())  return defaultValue;
			else                                              return (this.instanceConfig.getNextReceiptNumber());
		}
		catch (Exception e) { return defaultValue; }
	}


	public int getMessagePort( int defaultValue )
	{
		try
		{
			// The message port is separate from the request port read by getRequestPort, which
			// uses the field called Port.
			if (!this.instanceConfig.hasMessagePort())    return defaultValue;
			else                                          return (this.instanceConfig.getMessagePort());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getFullScreen( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasFullScreen())      return defaultValue;
			else                                           return (this.instanceConfig.getFullScreen());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getAlwaysOnTop( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasAlwaysOnTop())     return defaultValue;
			else                                           return (this.instanceConfig.getAlwaysOnTop());
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getTop(String defaultValue)
	{
		try
		{
			// Top and left positions are kept as strings and returned without parsing, so a
			// non-numeric value reaches the caller unchanged.
			if (this.instanceConfig.getTop()==null) return defaultValue;
			else                                    return this.instanceConfig.getTop();
		}
		catch(Exception ex) { return defaultValue; }
	}

	public String getLeft(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getLeft()==null) return defaultValue;
			else                                     return this.instanceConfig.getLeft();
		}
		catch(Exception ex) { return defaultValue; }
	}

	public String getBackGroundColor(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getBackGroundColor()==null) return defaultValue;
			else                                                return this.instanceConfig.getBackGroundColor();
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getFontName(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getFontName()==null)  return defaultValue;
			else                                          return this.instanceConfig.getFontName();
		}
		catch (Exception e) { return defaultValue; }
	}

	public String getWatermark(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getWatermark()==null)  return defaultValue;
			else                                           return this.instanceConfig.getWatermark();
		}
		catch (Exception e) { return defaultValue; }
	}


	// any non-zero interface method is reported as 1
	public int getInterfacingMethod( int defaultValue )
	{
		// Any exception returns 1 regardless of the caller's fallback.
		try
		{
			// The fallback is collapsed too: unset with fallback 5 gives 1, unset with fallback 0
			// gives 0, and a stored 0 gives 0 even when the fallback is 1.
			defaultValue = (!this.instanceConfig.hasInterfaceMethod()) ? defaultValue :	 (this.instanceConfig.getInterfaceMethod());
			if (defaultValue != 0)  return 1;
			else                    return 0;
		}
		catch (Exception e) { return 1; }
	}

	public String getInputDir(String defaultValue)
	{
		try
		{
			// The only getter here that prints the stack trace before returning the fallback; the
			// others swallow exceptions silently.
			if (this.instanceConfig.getInputDir()==null) return defaultValue;
			else                                         return this.instanceConfig.getInputDir();
		}
		catch(Exception ex) {   ex.printStackTrace(); return defaultValue; }
	}


	public String getOutputDir(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getOutputDir()==null) return defaultValue;
			else                                          return this.instanceConfig.getOutputDir();
		}
		catch(Exception ex)
		{
			return defaultValue;
		}
	}


	public int getRequestPort( int defaultValue )
	{
		try
		{
			// The request port comes from the field written by setPort, not from a field named
			// after requests.
			if (!this.instanceConfig.hasPort()) return defaultValue;
			else                                return (this.instanceConfig.getPort());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getAllowSplit( boolean defaultValue )
	{
		try
		{
			// A stored false is returned as false; the fallback applies only when the flag was
			// never set or reading fails.
			if (!this.defaultInstanceConfig.hasAllowSplit()) return defaultValue;
			else                                       return (this.defaultInstanceConfig.getAllowSplit());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getShowConfirmTxnScreen( boolean defaultValue )
	{
		try
		{
			if (!this.defaultInstanceConfig.hasShowConfirmTxnScreen()) return defaultValue;
			else                                       return (this.defaultInstanceConfig.getShowConfirmTxnScreen());
		}
		catch (Exception e) { return defaultValue; }
	}

	public int getReferralMode( int defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasReferralMode()) return defaultValue;
			else                                         return (this.instanceConfig.getReferralMode());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getExtendPinMessage( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasExtendedPinMessage()) return defaultValue;
			else                                              return (this.instanceConfig.getExtendedPinMessage());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getAutoUpgrade( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasAutoUpgrade()) return defaultValue;
			else                                              return (this.instanceConfig.getAutoUpgrade());
		}
		catch (Exception e) { return defaultValue; }
	}

	public boolean getCheckUpgrade( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasCheckUpgrade()) return defaultValue;
			else                                              return (this.instanceConfig.getCheckUpgrade());
		}
		catch (Exception e) { return defaultValue; }
	}



	public void setClassPath(String classPath)
	{
		// Writes to the default object, so setInstanceConfig does not replace this value and
		// getClassPath sees it straight away.
		this.defaultInstanceConfig.setClassPath(classPath);
	}


	public void setDeleteTransAfterMin( int deleteTransAfterMin)
	{
		// Writes the raw minute count; no range is enforced here or in the matching getter.
		this.defaultInstanceConfig.setDeleteTransAfterMin(deleteTransAfterMin);
	}

	public void setEVTPort( int EVTPort)
	{
		this.defaultInstanceConfig.setEVTPort(EVTPort);
	}


	public void setEVTHost(String posIntegratorHost)
	{
		this.defaultInstanceConfig.setEVTHost(posIntegratorHost);
	}


	public void setPrintReceiptFlag( boolean printReceiptFlag)
	{
		this.instanceConfig.setPrintReceiptFlag(printReceiptFlag);
	}


	public void setBaseDir(String baseDir)
	{
		// Same write as setBaseDirectory; both names store into propertiesDir of the default
		// object.
		this.defaultInstanceConfig.setPropertiesDir(baseDir);
	}


	public void setPrinter( String Printer)
	{
		this.instanceConfig.setPrinter(Printer);
	}


	public void setInstanceId(int instanceId)
	{
		this.instanceConfig.setInstanceId(instanceId);
	}


	public void setInstanceName(String instanceName)
	{
		this.instanceConfig.setInstanceName(instanceName);
	}


	public void setEnvironment(int environment)
	{
		this.instanceConfig.setEnvironment(environment);
	}


	public void setCheckCardTimeout(int checkCardTimeout)
	{
		this.instanceConfig.setCheckCardTimeout(checkCardTimeout);
	}






	public void setCountry(String country)
	{
		this.instanceConfig.setCountry(country);
	}


	public void setLanguage(String language)
	{
		this.instanceConfig.setLanguage(language);
	}


	public void setTimeout( int timeout)
	{
		// Also changes what getCardInactivityTimeout and getCardInactivityTimeout_UK return, since
		// all three use this field.
		this.instanceConfig.setTimeout(timeout);
	}


	public void setUPTTerminal( boolean UPTTerminal)
	{
		this.instanceConfig.setUPTTerminal(UPTTerminal);
	}


	public void setAskGratuity( boolean askGratuity)
	{
		this.instanceConfig.setAskGratuity(askGratuity);
	}


	public void setAlwaysOnTop( boolean alwaysOnTop)
	{
		this.instanceConfig.setAlwaysOnTop(alwaysOnTop);
	}


	public void setBackGroundColor( String backGroundColor)
	{
		this.instanceConfig.setBackGroundColor(backGroundColor);
	}


	public void setCombiReader( boolean combiReader)
	{
		this.instanceConfig.setCombiReader(combiReader);
	}


	public void setDebug( boolean debug)
	{
		this.instanceConfig.setDebug(debug);
	}


	public void setExtendedDebug( boolean extendedDebug)
	{
		this.instanceConfig.setExtendedDebug(extendedDebug);
	}




	public void setFontName(String fontName)
	{
		this.instanceConfig.setFontName(fontName);
	}


	public void setFullScreen( boolean fullScreen)
	{
		this.instanceConfig.setFullScreen(fullScreen);
	}


	public void setInputDir(String inputDir)
	{
		this.instanceConfig.setInputDir(inputDir);
	}


	public void setInterfaceMethod(int interfaceMethod)
	{
		// Stores the raw integer; only the getter collapses it, so a stored 3 reads back as 1.
		this.instanceConfig.setInterfaceMethod(interfaceMethod);
	}






	public void setNextrecieptno(int Nextrecieptno)
	{
		// Writes the field that getNextrecieptno reads; the different spelling of the two names
		// refers to the same stored value.
		this.instanceConfig.setNextReceiptNumber(Nextrecieptno);
	}


	public void setLeft(String left)
	{
		this.instanceConfig.setLeft(left);
	}


	public void setLogoFile(String logoFile)
	{
		this.instanceConfig.setLogoFile(logoFile);
	}


	public void setOutputDir(String outputDir)
	{
		this.instanceConfig.setOutputDir(outputDir);
	}


	public void setPINByPass( boolean PINByPass)
	{
		this.instanceConfig.setPINByPass(PINByPass);
	}

	public void setPort(int port)
	{
		this.instanceConfig.setPort(port);
	}


	public void setMessagePort(int messagePort)
	{
		this.instanceConfig.setMessagePort(messagePort);
	}





	public void setReceiptDir(String receiptDir)
	{
		this.instanceConfig.setReceiptDir(receiptDir);
	}


	public void setReceiptPort(int receiptPort)
	{
		this.instanceConfig.setReceiptPort(receiptPort);
	}

	public void setPinPadPort(int pinpadPort)
	{
		this.instanceConfig.setPinPadPort(pinpadPort);
	}


	public void setReceiptWidth(int receiptWidth)
	{
		this.instanceConfig.setReceiptWidth(receiptWidth);
	}


	public void setReferralWarning(boolean referralWarning) {
		this.instanceConfig.setReferralWarning(referralWarning);
	}


	public void setSendReceipt(boolean sendReceipt) {
		this.instanceConfig.setSendReceipt(sendReceipt);
	}


	public void setTop(String top) {
		this.instanceConfig.setTop(top);
	}





	public void setWatermark(String watermark) {
		this.instanceConfig.setWatermark(watermark);
	}

	public void setTransactionResultMandatory( boolean transactionResultMandatory)
	{
		this.defaultInstanceConfig.setTransactionResultMandatory(transactionResultMandatory);
	}


    public void setCardInactivityTimeout(int cardInactivityTimeout)
    {
    	// Writes the shared timeout field without clamping; the UK limits are applied only when
    	// getCardInactivityTimeout_UK reads it.
    	this.instanceConfig.setTimeout(cardInactivityTimeout);
    }


	public void setDisableCancel(boolean disableCancel)
	{
		this.instanceConfig.setDisableCancel(disableCancel);
	}

	public void setUseAvsRules( boolean UseAvsRules)
	{
		this.instanceConfig.setUseAvsRules(UseAvsRules);
	}

	public void setWindowsSize(int windowsSize)
	{
		this.instanceConfig.setWindowsSize(windowsSize);
	}

	public void setAvsDetailsMandatory( boolean AvsDetailsMandatory)
	{
		this.instanceConfig.setAvsDetailsMandatory(AvsDetailsMandatory);
	}

	public void setAvsRuleIndex( int AvsRuleIndex)
	{
		this.instanceConfig.setAvsRuleIndex(AvsRuleIndex);
	}

	public void setAllowSplit(boolean allowSplit)
	{
		this.defaultInstanceConfig.setAllowSplit(allowSplit);
	}

	public void setShowConfirmTxnScreen(boolean showConfirmTxnScreen)
	{
		this.defaultInstanceConfig.setShowConfirmTxnScreen(showConfirmTxnScreen);
	}	
	
	
	public void setReferralMode( int ReferralMode)
    {
        this.instanceConfig.setReferralMode(ReferralMode);
    }

	public void setExtendPinMessage( boolean ExtendPinMessage)
    {
        this.instanceConfig.setExtendedPinMessage(ExtendPinMessage);
    }

	public void setAutoUpgrade( boolean AutoUpgrade)
    {
        this.instanceConfig.setAutoUpgrade(AutoUpgrade);
    }

	public void setCheckUpgrade( boolean CheckUpgrade)
    {
        this.instanceConfig.setCheckUpgrade(CheckUpgrade);
    }

	public boolean getCardNoHashValue(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasCardNoHashValue()) return defaultValue;
			else                                           return (this.instanceConfig.getCardNoHashValue());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setCardNoHashValue( boolean cardNoHashValue)
	{
		this.instanceConfig.setCardNoHashValue(cardNoHashValue);
	}


	public void setUSACreditDebit( boolean usaCreditDebit)
	{
		this.instanceConfig.setUSACreditDebit(usaCreditDebit);
	}

	public boolean getUSACreditDebit(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasUSACreditDebit()) return defaultValue;
			else                                          return (this.instanceConfig.getUSACreditDebit());
		}
		catch (Exception e) { return defaultValue; }
	}

	

	
	public void setCreditOnly( boolean creditOnly)
	{
		this.instanceConfig.setCreditOnly(creditOnly);
	}

	public boolean getCreditOnly(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasCreditOnly()) return defaultValue;
			else                                      return (this.instanceConfig.getCreditOnly());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setAskCashBack( boolean askCashBack)
	{
		this.instanceConfig.setAskCashBack(askCashBack);
	}

	public boolean getAskCashBack(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasAskCashBack()) return defaultValue;
			else                                       return (this.instanceConfig.getAskCashBack());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setAmountConfirmRequired( boolean amountConfirmRequired)
	{
		this.instanceConfig.setAmountConfirmRequired(amountConfirmRequired);
	}

	public boolean getAmountConfirmRequired(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasAmountConfirmRequired()) return defaultValue;
			else                                                  return (this.instanceConfig.getAmountConfirmRequired());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setMerchantID( boolean merchantID)
	{
		this.instanceConfig.setMerchantID(merchantID);
	}

	public boolean getMerchantID(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasMerchantID()) return defaultValue;
			else                                      return (this.instanceConfig.getMerchantID());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setPrintMerchantReceipt( boolean printMerchantReceipt)
	{
		this.instanceConfig.setPrintMerchantReceipt(printMerchantReceipt);
	}

	public boolean getPrintMerchantReceipt(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasPrintMerchantReceipt()) return defaultValue;
			else                                                return (this.instanceConfig.getPrintMerchantReceipt());
		}
		catch (Exception e) { return defaultValue; }
	}

	

	public void setAmountUnit( int amountUnit)
	{
		this.instanceConfig.setAmountUnit(amountUnit);
	}

	public int getAmountUnit( int defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasAmountUnit())      return defaultValue;
			else                                           return (this.instanceConfig.getAmountUnit());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setVx670printerFlag( Boolean vx670printerFlag)
	{
		// Takes a boxed Boolean, unlike the other flag setters, and passes it to the target object
		// as received.
		this.instanceConfig.setVx670printerFlag(vx670printerFlag);
	}

	public boolean getVx670printerFlag( boolean defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasVx670printerFlag()) return defaultValue;
			else                                            return (this.instanceConfig.getVx670printerFlag());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setIntraMessageTimeOut( int intraMsgTimeOut)
	{
		// Writes to instanceConfig, not to the timeout list used by the other timeout accessors,
		// and no getter in this class reads this value back.
		this.instanceConfig.setIntraMsgTimeOut(intraMsgTimeOut);
	}

	public void setCashbackAndGratuity( int CashbackAndGratuity)
	{
		this.instanceConfig.setCashbackAndGratuity(CashbackAndGratuity);
	}

	public int getCashbackAndGratuity( int defaultValue )
	{
		try
		{
			if (!this.instanceConfig.hasCashbackAndGratuity())      return defaultValue;
			else                                                    return (this.instanceConfig.getCashbackAndGratuity());
		}
		catch (Exception e) {return defaultValue; }
	}

	public void setUploadStoredTxnNumber( int UploadStoredTxnNumber)
	{
		this.instanceConfig.setUploadStoredTxnNumber(UploadStoredTxnNumber);
	}

	public int getUploadStoredTxnNumber( int defaultValue )
	{
		try
		{
			// Returns the stored count unchanged; no range is applied.
			if (!this.instanceConfig.hasUploadStoredTxnNumber())      return defaultValue;
			else                                                      return (this.instanceConfig.getUploadStoredTxnNumber());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setIsHostedEvt( boolean isHostedEvt)
	{
		this.instanceConfig.setIsHostedEvt(isHostedEvt);
	}

	public boolean getIsHostedEvt(boolean defaultValue)
	{
		try
		{
			// Returns the stored flag or the fallback; a stored false is kept as false.
			if (!this.instanceConfig.hasIsHostedEvt()) return defaultValue;
			else                                                     return (this.instanceConfig.getIsHostedEvt());
		}
		catch (Exception e) { return defaultValue; }
	}




	public void setIPCAsService( boolean ipcAsService)
	{
		this.instanceConfig.setIPCAsService(ipcAsService);
	}

	public boolean getIPCAsService(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasIPCAsService()) return defaultValue;
			else                                        return (this.instanceConfig.getIPCAsService());
		}
		catch (Exception e) { return defaultValue; }
	}

	public void setEnableEvtScreen( boolean enableEvtScreen)
	{
		this.instanceConfig.setEnableEvtScreen(enableEvtScreen);
	}


	public void setIPCIntramessage(boolean ipcIntramessage)
	{
		this.instanceConfig.setIPCIntramessage(ipcIntramessage);
	}


	public boolean getIPCIntramessage(boolean defaultValue)
	{
		try
		{
			// Independent of getIPCAsService; each flag has its own has-check.
			if (!this.instanceConfig.hasIPCIntramessage()) return defaultValue;
			else                                           return (this.instanceConfig.getIPCIntramessage());
		}
		catch (Exception e) { return defaultValue; }
	}


	public boolean getEnableEvtScreen(boolean defaultValue)
	{
		try
		{
			if (!this.instanceConfig.hasEnableEvtScreen()) return defaultValue;
			else                                           return (this.instanceConfig.getEnableEvtScreen());
		}
		catch (Exception e) { return defaultValue; }
	}



	public void setpinpadSound( boolean pinpadSound)
	{
		this.instanceConfig.setpinpadSound(pinpadSound);
	}

	public boolean getpinpadSound(boolean defaultValue)
	{
		try
		{
			// Returns the stored PIN pad sound flag, or the fallback when unset or when reading
			// fails.
			if (!this.instanceConfig.haspinpadSound()) return defaultValue;
			else                                           return (this.instanceConfig.getpinpadSound());
		}
		catch (Exception e) { return defaultValue; }
	}


	public void setIntraMessagePort( int intraMessagePort)
	{
		this.instanceConfig.setIntraMessagePort(intraMessagePort);
	}

	public int getIntraMessagePort( int defaultValue )
	{
		try
		{
			// Separate from getMessagePort; the two ports are stored and read independently.
			if (!this.instanceConfig.hasIntraMessagePort())      return defaultValue;
			else                                           return (this.instanceConfig.getIntraMessagePort());
		}
		catch (Exception e) { return defaultValue; }
	}

	/**
	 * Writes element 0 of the timeout list (the constructor's unset entry until a config setter
	 * replaces the list). This throws ArrayIndexOutOfBoundsException if the list is empty. It is not caught.
	 * The other timeout setters behave the same way.
	 */
	public void setAcceptRejectTimeOut( int acceptRejectTimeOut)
	{
		this.intraMsgTimeOutList[0].setAcceptRejectTimeOut(acceptRejectTimeOut);
	}

	public int getAcceptRejectTimeOut( int defaultValue )
	{
		try
		{
			// Pattern for list timeouts: take the stored value or the caller's fallback, then
			// range-check the result. An empty or null list throws inside the try, so it yields
			// ACCEPT_REJECT_TIMEOUT rather than the fallback.
			defaultValue = (!this.intraMsgTimeOutList[0].hasAcceptRejectTimeOut()) ? defaultValue :	 (this.intraMsgTimeOutList[0].getAcceptRejectTimeOut());

			// Both bounds are inclusive. A value outside them, including an out-of-range fallback,
			// is replaced by ACCEPT_REJECT_TIMEOUT, not by the caller's fallback.
			if (defaultValue > ConfigConstants.MAX_ACCEPT_REJECT_TIMEOUT || defaultValue < ConfigConstants.MIN_ACCEPT_REJECT_TIMEOUT) return ConfigConstants.ACCEPT_REJECT_TIMEOUT ;
			else                                         return defaultValue;

		}
		catch (Exception e) { return ConfigConstants.ACCEPT_REJECT_TIMEOUT; }
	}

	public void setReferralTimeOut( int referralTimeOut)
	{
		// No range check on write; an out-of-range stored value is kept and only replaced when
		// getReferralTimeOut reads it.
		this.intraMsgTimeOutList[0].setReferralTimeOut(referralTimeOut);
	}

	public int getReferralTimeOut( int defaultValue )
	{
		try
		{
			// Stored value or fallback, then values outside MIN_REFERRAL_TIMEOUT to
			// MAX_REFERRAL_TIMEOUT, bounds included, become REFERRAL_TIMEOUT.
			defaultValue = (!this.intraMsgTimeOutList[0].hasReferralTimeOut()) ? defaultValue :	 (this.intraMsgTimeOutList[0].getReferralTimeOut());

			if (defaultValue > ConfigConstants.MAX_REFERRAL_TIMEOUT || defaultValue < ConfigConstants.MIN_REFERRAL_TIMEOUT) return ConfigConstants.REFERRAL_TIMEOUT ;
			else                                         return defaultValue;

		}
		catch (Exception e) { return ConfigConstants.REFERRAL_TIMEOUT; }
	}

	public void setCashbackTimeOut( int cashbackTimeOut)
	{
		this.intraMsgTimeOutList[0].setCashbackTimeOut(cashbackTimeOut);
	}

	public int getCashbackTimeOut( int defaultValue )
	{
		try
		{
			// Same scheme with the cashback bounds; a failure returns CASHBACK_TIMEOUT whatever
			// fallback was passed.
			defaultValue = (!this.intraMsgTimeOutList[0].hasCashbackTimeOut()) ? defaultValue :	 (this.intraMsgTimeOutList[0].getCashbackTimeOut());

			if (defaultValue > ConfigConstants.MAX_CASHBACK_TIMEOUT || defaultValue < ConfigConstants.MIN_CASHBACK_TIMEOUT) return ConfigConstants.CASHBACK_TIMEOUT ;
			else                                         return defaultValue;

		}
		catch (Exception e) { return ConfigConstants.CASHBACK_TIMEOUT; }
	}

	public void setAVSDetailTimeOut( int AVSDetailTimeOut)
	{
		this.intraMsgTimeOutList[0].setAVSDetailTimeOut(AVSDetailTimeOut);
	}

	public int getAVSDetailTimeOut( int defaultValue )
	{
		try
		{
			// Same scheme with the AVS details bounds and AVS_DETAILS_TIMEOUT as the replacement
			// value.
			defaultValue = (!this.intraMsgTimeOutList[0].hasAVSDetailTimeOut()) ? defaultValue :	 (this.intraMsgTimeOutList[0].getAVSDetailTimeOut());

			if (defaultValue > ConfigConstants.MAX_AVS_DETAILS_TIMEOUT || defaultValue < ConfigConstants.MIN_AVS_DETAILS_TIMEOUT) return ConfigConstants.AVS_DETAILS_TIMEOUT ;
			else                                         return defaultValue;

		}
		catch (Exception e) { return ConfigConstants.AVS_DETAILS_TIMEOUT; }
	}

	public void setAVSResponseTimeOut( int AVSResponseTimeOut)
	{
		this.intraMsgTimeOutList[0].setAVSResponseTimeOut(AVSResponseTimeOut);
	}

	public int getAVSResponseTimeOut( int defaultValue )
	{
		try
		{
			// Same scheme with the AVS response bounds and AVS_RESPONSE_TIMEOUT as the replacement
			// value.
			defaultValue = (!this.intraMsgTimeOutList[0].hasAVSResponseTimeOut()) ? defaultValue :	 (this.intraMsgTimeOutList[0].getAVSResponseTimeOut());

			if (defaultValue > ConfigConstants.MAX_AVS_RESPONSE_TIMEOUT || defaultValue < ConfigConstants.MIN_AVS_RESPONSE_TIMEOUT) return ConfigConstants.AVS_RESPONSE_TIMEOUT ;
			else                                         return defaultValue;

		}
		catch (Exception e) { return ConfigConstants.AVS_RESPONSE_TIMEOUT; }
	}


	public void setFallbackTimeOut( int fallbackTimeOut)
	{
		this.intraMsgTimeOutList[0].setFallbackTimeOut(fallbackTimeOut);
	}

	public int getFallbackTimeOut( int defaultValue )
	{
		try
		{
			// Same scheme with the fallback bounds and FALLBACK_TIMEOUT as the replacement value.
			defaultValue = (!this.intraMsgTimeOutList[0].hasFallbackTimeOut()) ? defaultValue :	 (this.intraMsgTimeOutList[0].getFallbackTimeOut());

			if (defaultValue > ConfigConstants.MAX_FALLBACK_TIMEOUT || defaultValue < ConfigConstants.MIN_FALLBACK_TIMEOUT) return ConfigConstants.FALLBACK_TIMEOUT ;
			else                                         return defaultValue;

		}
		catch (Exception e) { return ConfigConstants.FALLBACK_TIMEOUT; }
	}

	public void setHighResolution( boolean highResolution)
      {
          this.instanceConfig.setHighResolution(highResolution);
      }


      public boolean getHighResolution(boolean defaultValue)
      {
          try
          {
              if (!this.instanceConfig.hasHighResolution()) return defaultValue;
              else                                           return (this.instanceConfig.getHighResolution());
          }
          catch (Exception e) { return defaultValue; }
      }
	
	  public void setCreditDebitVerification( boolean creditDebitVer)
      {
          this.instanceConfig.setCreditDebitVer(creditDebitVer);
      }


      public boolean getCreditDebitVerification(boolean defaultValue)
      {
          try
          {
              // Reads the CreditDebitVer field, which setCreditDebitVerification writes.
              if (!this.instanceConfig.hasCreditDebitVer()) return defaultValue;
              else                                           return (this.instanceConfig.getCreditDebitVer());
          }
          catch (Exception e) { return defaultValue; }
      }
      
      


        public String getXMLPrinterIP(String defaultValue)
	{
		try
		{
			if (this.instanceConfig.getXMLPrinterIP()==null) return defaultValue;
			else                                    return this.instanceConfig.getXMLPrinterIP();
		}
		catch(Exception ex) { return defaultValue; }
	}

	public void setXMLPrinterIP(String propertiesDir)
	{
		// Writes the per-instance value that getXMLPrinterIP reads back.
		this.instanceConfig.setXMLPrinterIP(propertiesDir);
	}


        public int getNumberOfLogFiles( int defaultValue )
	{
		try
		{
			// Returns the stored count unvalidated; a stored 0 is returned as 0.
			if (!this.instanceConfig.hasNumberOfLogFiles())      return defaultValue;
			else                                           return (this.instanceConfig.getNumberOfLogFiles());
		}
		catch (Exception e) { return defaultValue; }
	}


   public void setNumberOfLogFiles( int NumberOfLogFiles)
        {
                this.instanceConfig.setNumberOfLogFiles(NumberOfLogFiles);
        }

	public boolean getDisableReceiptHeader( boolean defaultValue )
        {
                try
                {
                        if (!this.instanceConfig.hasDisableReceiptHeader()) return defaultValue;
                        else                                                return (this.instanceConfig.getDisableReceiptHeader());
                }
                catch (Exception e) { return defaultValue; }
        }


        public void setDisableReceiptHeader( boolean disableReceiptHeader)
        {
                this.instanceConfig.setDisableReceiptHeader(disableReceiptHeader);
        }

	public String getPedmsg1(String defaultValue)
        {
                try
                {
                        // The three Pedmsg values are separate fields, each falling back on its
                        // own when null.
                        if (this.instanceConfig.getPedmsg1()==null) return defaultValue;
                        else                                    return this.instanceConfig.getPedmsg1();
                }
                catch(Exception ex) { return defaultValue; }
        }

        public void setPedmsg1(String pedmsg1)
        {
                this.instanceConfig.setPedmsg1(pedmsg1);
        }

	public String getPedmsg2(String defaultValue)
        {
                try
                {
                        if (this.instanceConfig.getPedmsg2()==null) return defaultValue;
                        else                                    return this.instanceConfig.getPedmsg2();
                }
                catch(Exception ex) { return defaultValue; }
        }

        public void setPedmsg2(String pedmsg2)
        {
                this.instanceConfig.setPedmsg2(pedmsg2);
        }

	public String getPedmsg3(String defaultValue)
        {
                try
                {
                        if (this.instanceConfig.getPedmsg3()==null) return defaultValue;
                        else                                    return this.instanceConfig.getPedmsg3();
                }
                catch(Exception ex) { return defaultValue; }
        }

        public void setPedmsg3(String pedmsg3)
        {
                this.instanceConfig.setPedmsg3(pedmsg3);
        }


	  public String getIdleTime(String defaultValue)
          {
                  try
                  {
                          // Read from the default object and returned as a string with no parsing,
                          // so a non-numeric value reaches the caller unchanged.
                          if (this.defaultInstanceConfig.getIdleTime()==null) return defaultValue;
                          else                                    return this.defaultInstanceConfig.getIdleTime();
                  }
                  catch(Exception ex) { return defaultValue; }
          }

          public void setIdleTime(String idleTime)
          {
                  // Writes to the default object, so the value survives setInstanceConfig but is
                  // replaced if setDefaultInstanceConfig installs another object.
                  this.defaultInstanceConfig.setIdleTime(idleTime);
          }
}
