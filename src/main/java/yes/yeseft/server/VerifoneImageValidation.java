/*
 * Checks the logo image under the install home and records the outcome in a
 * VerifoneImageDownloaderDAO for the caller. validateImage is the entry point: it reads the pin
 * pad firmware series, then checks in turn that the file exists and has the right width, height
 * and format. Each failure is reported through setMessage and a DAO flag. Only a file that passes
 * every check reaches generateProperty, which compares the file's hash and the pin pad serial with
 * imageChecksum.properties and sets the added and deleted flags. getPropertyFile, chekPropertyFile
 * and updatePropertiesFile read or rewrite that checksum file, where the value 12345 marks a
 * removed logo.
 */
package yes.yeseft.server;

import P2PE.HeartBeatProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import yes.util.OSInjectionValidation;
import yes.util.SecurityUtils;
import yes.yeseft.firmwareupgrade.FirmwareUpgradeVx7816;
import yes.yeseft.logging.YESEFTLogging;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.swingevt.InitializingEVT;

public class VerifoneImageValidation {

    /**
     * Set by validateImage before generateProperty hashes it, so generateProperty relies on
     * validateImage having run first.
     */
    private String imagePath = "";
    private String imageFileName = "vfLogo.png";
    private YESEFTLogging logger = null;
    private String vfLogoPath = "/images/ScreensaverImages/Verifone/";
    private String imageCheckSumPath = "/properties/imageChecksum.properties";
    private InitializingEVT startingForm = null;
    private boolean HostedEVT = false;
    private boolean evtScreenEnable = false;
    private JVTView view = null;
    /**
     * Stays 0 until a firmware version is parsed, and with 0 neither size check can pass; an empty
     * version keeps the value from the previous call.
     */
    private int firmwareSeries;

    public VerifoneImageValidation(YESEFTLogging logger, InitializingEVT startingForm,
            boolean HostedEVT, boolean evtScreenEnable, JVTView view) {
        this.logger = logger;
        this.startingForm = startingForm;
        this.HostedEVT = HostedEVT;
        this.evtScreenEnable = evtScreenEnable;
        this.view = view;
    }

    /**
     * The logo is looked up under the install home, but the checksum file lives under
     * melviRoSoftPath. Returns true when generateProperty succeeds, or when the logo directory is
     * missing and getPropertyFile replaced a stored checksum; any exception returns false.
     */
    public boolean validateImage(String melviRoSoftPath, VerifoneImageDownloaderDAO dao) {

        String melviRoHome = OSInjectionValidation.getYesPayhome();
        if (melviRoHome == null) {
            melviRoHome = ".";
        }

        boolean flag = false;
        boolean propertyFlag = false;

        imagePath = melviRoHome + vfLogoPath + imageFileName;
        File file = new File(imagePath);
        // Permissions are adjusted before the existence check, on the expected file path.
        setFilePermission(file);

        try {
            String firmwareVersion = HeartBeatProcessor.PEDfirmwareVersion;

            if (firmwareVersion != null && !firmwareVersion.equals("")) {
                // Only the first character of the version is used, so "6.1.2" gives series 6; a
                // non-digit throws and the outer catch returns false.
                firmwareSeries = Integer.parseInt(firmwareVersion.substring(0, 1));
                logger.log(this, 0, 1, "firmwareVersion of Vx820 :::: " + firmwareSeries);
            }

            if (file.exists()) {
                // ImageIO.read returns null when no reader fits the file, and the size checks then
                // throw into the outer catch.
                BufferedImage bimg = ImageIO.read(file);

                boolean imageWidthRight = isValidWidth(bimg);
                boolean imageHeightRight = isValidHeight(bimg);

                // Width is checked before height and height before format, so only the first
                // failing check is reported.
                if (imageWidthRight) {
                    if (imageHeightRight) {
                        String imageFormat = getFormatName(file);

                        if (imageFormat.equalsIgnoreCase("PNG")) {
                            flag = true;
                        } else {
                            logger.log(this, 0, 1, "Logo file format is not correct.");
                            setMessage(MessageResource.getMessage("LOGO_FORMAT_INCORRECT", "Logo file format is not correct."), "LOGO_FORMAT_INCORRECT");
                            // Each status message is followed by a 1.5-second pause before the DAO
                            // flag is set.
                            Thread.sleep(1500);
                            dao.setImageNotRight(true);
                        }
                    } else {
                        logger.log(this, 0, 1, "Logo file height is not correct.");
                        setMessage(MessageResource.getMessage("LOGO_HEIGHT_INCORRECT", "Logo file height is not correct."), "LOGO_HEIGHT_INCORRECT");
                        Thread.sleep(1500);
                        dao.setImageNotRight(true);
                    }
                } else {
                    logger.log(this, 0, 1, "Logo file width is not correct.");
                    setMessage(MessageResource.getMessage("LOGO_WIDTH_INCORRECT", "Logo file width is not correct."), "LOGO_WIDTH_INCORRECT");
                    Thread.sleep(1500);
                    dao.setImageNotRight(true);
                }
            } else {
                // With the logo missing, a non-empty directory means some other file is present,
                // which is flagged as not right without a message; an empty directory is flagged
                // as not existing.
                file = new File(melviRoHome + vfLogoPath);
                setFilePermission(file);
                if (file.isDirectory()) {
                    if (file.list().length > 0) {
                        logger.log(this, 0, 1, "Logo file format/name is not correct.Incorrect Image file/logo");
                        dao.setImageNotRight(true);
                    } else {
                        logger.log(this, 0, 1, "Logo file directory is empty.");
                        logger.log(this, 0, 1, "Logo file is not present.");
                        setMessage(MessageResource.getMessage("LOGO_FILE_NOT_PRESENT", "Logo file is not present."), "LOGO_FILE_NOT_PRESENT");
                        Thread.sleep(1500);
                        dao.setImageNotExist(true);
                    }
                } else {
                    // The directory itself is missing: a stored checksum is replaced with the
                    // removed-logo value, and that result becomes the return value even though the
                    // DAO is flagged as not right.
                    propertyFlag = getPropertyFile(melviRoSoftPath);
                    logger.log(this, 0, 1, "Logo file directory is not present.");
                    logger.log(this, 0, 1, "Logo file is not present.");
                    setMessage(MessageResource.getMessage("LOGO_FILE_NOT_PRESENT", "Logo file is not present."), "LOGO_FILE_NOT_PRESENT");
                    Thread.sleep(1500);
                    dao.setImageNotRight(true);
                }
            }
            // Reached only for a PNG of the right size, so no checksum work is done for a rejected
            // image.
            if (flag) {
                propertyFlag = generateProperty(melviRoSoftPath, dao);
            }
        } catch (IOException ex) {
            propertyFlag = false;
        } catch (Exception e) {
            propertyFlag = false;
        }
        return propertyFlag;
    }

    /**
     * Series 4 needs a width of 180 and series 6 or later needs 240; series 5, or any value below
     * 4, never passes. For example, a 240x22 image is valid for series 6 firmware.
     */
    public boolean isValidWidth(BufferedImage bimg) {
        boolean imageRight = false;
        if ((firmwareSeries == 4 && bimg.getWidth() == 180)
                || (firmwareSeries >= 6 && bimg.getWidth() == 240)) {
            imageRight = true;
        }
        return imageRight;
    }

    /**
     * Uses the same series split as isValidWidth: a height of 33 for series 4 and 22 for series 6
     * or later.
     */
    public boolean isValidHeight(BufferedImage bimg) {
        boolean imageRight = false;
        if ((firmwareSeries == 4 && bimg.getHeight() == 33)
                || (firmwareSeries >= 6 && bimg.getHeight() == 22)) {
            imageRight = true;
        }
        return imageRight;
    }

    /**
     * Receives the path validateImage was given. In the branches that find a change, the updated
     * properties are only handed to the DAO and are not written here.
     */
    private boolean generateProperty(String melviRoHome, VerifoneImageDownloaderDAO dao) throws IOException {
        Properties validateProp = null;
        new SecurityUtils();
        boolean flag = false;
        String propertyFilePath = melviRoHome + imageCheckSumPath;
        FileInputStream fis = null;
        File file = new File(propertyFilePath);
        String imageCheckSumForFTS2 = "";
        String imageCheckSumFromFTPS = "";
        if (file.exists()) {
            fis = new FileInputStream(file);
            validateProp = new Properties();
            validateProp.load(fis);
            fis.close();

            // A file that lacks either key is completed with the current hash and serial, written
            // and reloaded, so the comparisons below normally find the image unchanged.
            if (!validateProp.containsKey(imageFileName) || !validateProp.containsKey("serial_no")) {
                imageCheckSumForFTS2 = SecurityUtils.getHashForFile(imagePath, "");
                validateProp.setProperty(imageFileName, imageCheckSumForFTS2);
                validateProp.setProperty("serial_no", EVTTransactionManager.VerifonePinpadSerialNumber);
                updatePropertiesFile(validateProp,melviRoHome);
                FileInputStream fis1 = new FileInputStream(file);
                validateProp = null;
                validateProp = new Properties();
                validateProp.load(fis1);
                fis1.close();
            }

            // A serial mismatch wins over the hash comparison, so a replaced pin pad is reported
            // only as an added image, with the deleted flag left as it was.
            if (validateProp.containsKey("serial_no") && !validateProp.getProperty("serial_no").equals(EVTTransactionManager.VerifonePinpadSerialNumber)) {
                logger.log(this, 0, 1, "Pin pad is changed");
                imageCheckSumForFTS2 = SecurityUtils.getHashForFile(imagePath, "");
                validateProp.setProperty(imageFileName, imageCheckSumForFTS2);
                validateProp.setProperty("serial_no", EVTTransactionManager.VerifonePinpadSerialNumber);
                dao.setImageAdded(true);
                dao.setValidateProp(validateProp);
                flag = true;
            } else if (validateProp.getProperty(imageFileName).equalsIgnoreCase(SecurityUtils.getHashForFile(imagePath, ""))) {
                logger.log(this, 0, 1, "Logo file : Image is same.");
                dao.setImageDeleted(false);
                dao.setImageAdded(false);
                flag = true;
            } else {
                logger.log(this, 0, 1, "Logo file : Image is changed.");
                imageCheckSumForFTS2 = SecurityUtils.getHashForFile(imagePath, "");
                validateProp.setProperty(imageFileName, imageCheckSumForFTS2);
                validateProp.setProperty("serial_no", EVTTransactionManager.VerifonePinpadSerialNumber);
                dao.setImageDeleted(true);
                dao.setImageAdded(true);
                dao.setValidateProp(validateProp);
                flag = true;
            }
        } else {
            validateProp = new Properties();
            logger.log(this, 0, 1, "imageFileName : " + imageFileName);
            imageCheckSumFromFTPS = SecurityUtils.getHashForFile(imagePath, "");
            validateProp.setProperty(imageFileName, imageCheckSumFromFTPS);
            validateProp.setProperty("serial_no", EVTTransactionManager.VerifonePinpadSerialNumber);
            dao.setImageAdded(true);
            dao.setImageDeleted(false);
            dao.setValidateProp(validateProp);
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true only when the checksum file exists, holds an entry for the logo and that entry
     * was replaced with the removed-logo value; a missing file, a missing entry or an IOException
     * gives false.
     */
    public boolean getPropertyFile(String melviRoPath) {
        boolean imageDeleted = false;

        try {
            Properties validateProp = new Properties();
            String propertyFilePath = melviRoPath + imageCheckSumPath;
            FileInputStream fis = null;
            File file = new File(propertyFilePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                validateProp = new Properties();
                validateProp.load(fis);
                fis.close();
                if (validateProp.getProperty(imageFileName) != null) {
                    validateProp.setProperty(imageFileName, "12345");
                    updatePropertiesFile(validateProp,melviRoPath);
                    imageDeleted = true;
                }
            }
        }catch (IOException ex) {

        }
        return imageDeleted;
    }

    /**
     * Returns true when there is no checksum file, or when the stored serial matches or is absent
     * and the stored checksum is the removed-logo value. A different serial or any other checksum
     * gives false, and an IOException falls through to true.
     */
    public boolean chekPropertyFile(String melviRoPath) {
        Properties validateProp = new Properties();
        String propertyFilePath = melviRoPath + imageCheckSumPath;
        FileInputStream fis = null;
        try {
            File file = new File(propertyFilePath);
            if (!file.exists()) {
                return true;
            }
            fis = new FileInputStream(file);
            validateProp = new Properties();
            validateProp.load(fis);
            fis.close();
            if (validateProp.containsKey("serial_no") && !validateProp.getProperty("serial_no").equals(EVTTransactionManager.VerifonePinpadSerialNumber)) {
                return false;
            }
            if (validateProp.getProperty(imageFileName) == null || !validateProp.getProperty(imageFileName).trim().equals("12345")) {
                return false;
            }
        } catch (IOException ex) {
        }
        return true;
    }

    /**
     * Uses the first matching reader's format name, returns "" on IOException and throws when no
     * reader matches; the stream and reader are released in every case.
     */
    private static String getFormatName(Object o) throws Exception {
        ImageInputStream iis = null;
        ImageReader reader = null;
        try {
            iis = ImageIO.createImageInputStream(o);
            Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
            if (!iter.hasNext()) {
                throw new Exception("No image found!");
            }
            reader = iter.next();
            return reader.getFormatName();
        } catch(IOException ioe) {
            return "";
        } finally {
            try {
                if (iis != null) {
                    iis.close();
                }
                if (reader != null) {
                    reader.dispose();
                }
            } catch (Exception e) {
            }
        }
    }



/**
 * The file is made writable only for the write and is then set read-only again. A failure is
 * ignored and can leave it writable. Properties.store also writes a timestamp comment line.
 */
public void updatePropertiesFile(Properties properties ,String melviRoPath) {
        File configFile =  null;
        try {
             configFile = new File(melviRoPath + "/properties/imageChecksum.properties");
            configFile.setWritable(true);
            FileOutputStream fileOut = new FileOutputStream(configFile);
            properties.store(fileOut, "Image Checksums");
            fileOut.close();
            configFile.setWritable(false);
        } catch (FileNotFoundException e) {
            
        } catch (IOException e) {
           
        }
    }
    
    /**
     * Runs only when the OS name is known and does not contain "Win"; on Windows, or with a null
     * or empty name, it does nothing. The Java permission calls are followed by chmod 755 on the
     * same path.
     */
    private void setFilePermission(File path){
        String nameOS = OSInjectionValidation.getOsName();
        if(nameOS != null && nameOS.length() > 0 && !nameOS.contains("Win")){
            logger.log(this, 0, 1, "Inside setFilePermission ....");
            try {
                path.setReadable(true);
                path.setWritable(true);
                path.setExecutable(true);
                OSInjectionValidation.checkRuntime("chmod 755 "+path);
            } catch (IOException ex) {
            	logger.log(this, 0, 1, "setFilePermission IOException : " + FirmwareUpgradeVx7816.getStackTrace(ex));
            } catch (Exception e) {
            	logger.log(this, 0, 1, "setFilePermission Exception : " + FirmwareUpgradeVx7816.getStackTrace(e));
            }
        }
    }

      /**
       * A local, non-hosted setup with the screen enabled shows the message text; otherwise the
       * view receives the message key, not the text.
       */
      public void setMessage(String status, String stackKey) {
        
        if (!this.HostedEVT && evtScreenEnable) 
        {
            startingForm.setStatus(status);
        }else
        view.setInstruction(stackKey);
    }
}
