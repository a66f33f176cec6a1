/*
 * Mixin accessor that exposes PrinterBlockEntity's setPageTitle as ccUtf8$setPageTitle, with Mixin
 * generating the body that makes the call.
 */
package dev.alleza.ccutf8compat.mixins.common.cc_tweaked;

import dan200.computercraft.shared.peripheral.printer.PrinterBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Interface for accessing setPageTitle() in printers.
 */
@Mixin(value = PrinterBlockEntity.class, remap = false)
public interface PrinterBlockEntityAccessor {
    @Invoker(value = "setPageTitle")
    void ccUtf8$setPageTitle(String title);
}
