/*
 * Holds the parsed values of a firmware package's procedure file as plain fields, each with a
 * getter and setter that store or return it unchanged; nothing here reads the file or checks the
 * values, so whoever fills the object decides what is consistent.
 */
package MelviRo.Ingenico.FirmwareUpgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * What the DPF file (procfile.dat) of a firmware package says: the PIN pad's configuration before
 * ([OLDCONFIG]) and after ([NEWCONFIG]) the upgrade, the download script, the file to delete and
 * the files to download ([PROCEDURE]).
 */
public class FirmawareConfigurationData {

	/**
	 * Text fields start as "" and counts at 0, so a value the file never supplied reads back as
	 * empty rather than null.
	 */
	private String DLSCRIPT_NAME = "";
	private String DELETE_NAME = "";
	private String OLD_HARDWARE = "";
	private String OLD_VERSION = "";
	private String NEW_HARDWARE = "";
	private String NEW_VERSION = "";
	/**
	 * The three counts are set apart from the lists; no setter here keeps a count equal to its
	 * list's size.
	 */
	private int OLD_FileTotal = 0;
	private int NEW_FileTotal = 0;
	private int DOWNLOADTOTAL = 0;
	/**
	 * Each list starts empty and mutable, and its getter returns the list itself, so adding to the
	 * returned list changes this object.
	 */
	private List<String> OldFiles = new ArrayList<String>();
	private List<String> NewFiles = new ArrayList<String>();
	private List<String> DownloadFiles = new ArrayList<String>();

	public String getDLSCRIPT_NAME() {
		return DLSCRIPT_NAME;
	}

	public void setDLSCRIPT_NAME(String DLSCRIPT_NAME) {
		this.DLSCRIPT_NAME = DLSCRIPT_NAME;
	}

	public String getDELETE_NAME() {
		return DELETE_NAME;
	}

	public void setDELETE_NAME(String DELETE_NAME) {
		this.DELETE_NAME = DELETE_NAME;
	}

	public String getOLD_HARDWARE() {
		return OLD_HARDWARE;
	}

	public void setOLD_HARDWARE(String OLD_HARDWARE) {
		this.OLD_HARDWARE = OLD_HARDWARE;
	}

	public String getOLD_VERSION() {
		return OLD_VERSION;
	}

	public void setOLD_VERSION(String OLD_VERSION) {
		this.OLD_VERSION = OLD_VERSION;
	}

	public String getNEW_HARDWARE() {
		return NEW_HARDWARE;
	}

	public void setNEW_HARDWARE(String NEW_HARDWARE) {
		this.NEW_HARDWARE = NEW_HARDWARE;
	}

	public String getNEW_VERSION() {
		return NEW_VERSION;
	}

	public void setNEW_VERSION(String NEW_VERSION) {
		this.NEW_VERSION = NEW_VERSION;
	}

	public int getOLD_FileTotal() {
		return OLD_FileTotal;
	}

	public void setOLD_FileTotal(int OLD_FileTotal) {
		this.OLD_FileTotal = OLD_FileTotal;
	}

	public int getNEW_FileTotal() {
		return NEW_FileTotal;
	}

	public void setNEW_FileTotal(int NEW_FileTotal) {
		this.NEW_FileTotal = NEW_FileTotal;
	}

	public int getDOWNLOADTOTAL() {
		return DOWNLOADTOTAL;
	}

	public void setDOWNLOADTOTAL(int DOWNLOADTOTAL) {
		this.DOWNLOADTOTAL = DOWNLOADTOTAL;
	}

	public List<String> getOldFiles() {
		return OldFiles;
	}

	/**
	 * The given list is kept by reference, so later changes by the caller show through, and a null
	 * argument makes getOldFiles return null.
	 */
	public void setOldFiles(List<String> OldFiles) {
		this.OldFiles = OldFiles;
	}

	public List<String> getNewFiles() {
		return NewFiles;
	}

	public void setNewFiles(List<String> NewFiles) {
		this.NewFiles = NewFiles;
	}

	public List<String> getDownloadFiles() {
		return DownloadFiles;
	}

	public void setDownloadFiles(List<String> DownloadFiles) {
		this.DownloadFiles = DownloadFiles;
	}
}
