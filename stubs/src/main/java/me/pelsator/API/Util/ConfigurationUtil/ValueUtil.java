// Stand-in for PointsCore's ValueUtil: which kind of tool a material is.
package me.pelsator.API.Util.ConfigurationUtil;

import me.pelsator.API.Util.GeneralUtil.Tools;

import org.bukkit.Material;

public class ValueUtil {
    public Tools getToolType(Material material) { return Tools.of(material); }
}
