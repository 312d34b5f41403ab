package rs.core.hw;

/**
 * Marks a value that a device hands the app, such as a scanned {@link Barcode}.
 */
public interface DeviceData {
}
