/*
 * JAX-RPC service view that returns the SOAP port's default address and a port bound either to it
 * or to a given URL.
 */
package com.renrirex.dexpt.wsinterface.normalWS;

public interface DexptReceiveNormalWS extends javax.xml.rpc.Service {
    public String getDexptReceiveNormalWSSoapAddress();

    public DexptReceiveNormalWSSoap getDexptReceiveNormalWSSoap() throws javax.xml.rpc.ServiceException;

    public DexptReceiveNormalWSSoap getDexptReceiveNormalWSSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
