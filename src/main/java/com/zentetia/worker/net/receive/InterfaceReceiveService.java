/*
 * Declares an empty class with no fields or methods.
 */
package com.zentetia.worker.net.receive;

public class InterfaceReceiveService {

}
