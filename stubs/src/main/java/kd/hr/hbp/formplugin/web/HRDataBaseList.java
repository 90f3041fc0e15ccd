/* Stand-in for the host platform: an HR list plugin base that adds nothing the project relies on. */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDataBaseList extends AbstractListPlugin {
}
