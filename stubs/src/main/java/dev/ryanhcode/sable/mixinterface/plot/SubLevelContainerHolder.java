// Stand-in for Sable's dev.ryanhcode.sable.mixinterface.plot.SubLevelContainerHolder (written from the mod's callers; not Sable code).
package dev.ryanhcode.sable.mixinterface.plot;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

/** A level that carries Sable's sub-level (ship) container; the server level implements it. */
public interface SubLevelContainerHolder {
    default SubLevelContainer sable$getPlotContainer() {
        return ServerSubLevelContainer.of(this);
    }
}
