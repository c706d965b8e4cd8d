package cc.selvozo.common.network.base;

/**
 * Base of the factories that build the requests of one product.
 */
public class ServerRequestFactory {
}
