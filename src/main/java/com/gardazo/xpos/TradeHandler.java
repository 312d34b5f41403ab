/*
 * Turns a stored trade-record reply into hex, logs it with the trade result, and hands it to
 * QPOSService with no order id.
 */
package com.gardazo.xpos;

/**
 * Reports a stored trade record of a card read (magnetic stripe or offline contactless). The
 * record's params are its type byte followed by the data, which is passed on as hex.
 */
public class TradeHandler {
    private final QPOSService qposService;

    public TradeHandler(QPOSService qposService) {
        this.qposService = qposService;
    }

    public void handleTradeResult(QPOSService.DoTradeResult result, Response response) {
        // Skips the type byte at offset 0. With empty params, len is -1, and readBytes clamps that
        // to an empty slice, giving an empty hex string.
        String data = ByteUtils.byteArray2Hex(response.readBytes(1, response.length() - 1));
        Log2.info("trade record " + result + ": " + data);
        qposService.onQposDoGetTradeLog(data, null);
    }
}
