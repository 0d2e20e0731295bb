// Platform stand-in.
package kd.hr.hbp.formplugin.web.query;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class QueryListPlugin extends AbstractListPlugin {
}
