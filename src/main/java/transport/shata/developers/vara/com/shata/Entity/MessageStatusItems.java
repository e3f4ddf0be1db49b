package transport.shata.developers.vara.com.shata.Entity;

/**
 * The ids are the numbers exchanged as status; they rise in delivery order, so a later state
 * always has a larger value.
 */
public enum MessageStatusItems {

    NotSend(0), //Not send message to server
    Sending(1), // Send message is processing to server
    Sent(2), //Message send to server with no problem
    Receiving(3), //Sending message to client is processing from server
    Received(4), //Message reached to user device
    Read(5); //Message read by user

    private final int id;

    /**
     * Ordinal and id match now, but only getValue() should be stored, so reordering constants
     * keeps stored values stable.
     */
    MessageStatusItems(int id) { this.id = id; }

    public int getValue() { return id; }

}
