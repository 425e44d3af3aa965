package sdk.kit.base.feature.event;

/**
 * Posted on the EventBus when a server config request has finished, whatever its outcome.
 */
public class ServerConfigCompleteEvent {
}
