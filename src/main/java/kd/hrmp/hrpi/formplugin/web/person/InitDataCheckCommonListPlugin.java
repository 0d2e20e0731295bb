package kd.hrmp.hrpi.formplugin.web.person;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * @Description 初始化数据检查列表的公共插件
 */
public class InitDataCheckCommonListPlugin extends AbstractListPlugin {
}
