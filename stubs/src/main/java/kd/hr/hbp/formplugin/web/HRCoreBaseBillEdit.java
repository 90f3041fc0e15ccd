/* Stand-in for the host platform: an HR bill plugin base that adds nothing the project relies on. */
package kd.hr.hbp.formplugin.web;

public class HRCoreBaseBillEdit extends HRDataBaseEdit {
}
