/*
 * Passes the SceneItem fixed at construction to the consumer on every action event. The event's
 * contents are not read, so every source wired to this listener delivers the same option.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

// Passes the option to the consumer
class ItemConsumerListener implements ActionListener {
    final ChangeDialog owner;
    private final Consumer consumer;
    private final SceneItem option;

    ItemConsumerListener(ChangeDialog owner, Consumer consumer, SceneItem option) {
        this.owner = owner;
        this.consumer = consumer;
        this.option = option;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            consumer.accept(option);
        }
    }
