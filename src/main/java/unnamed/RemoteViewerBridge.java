/*
 * Lets viewer instances on one computer share a single receiver of remote calls through a local
 * RMI registry. registerOrConnect picks the role: it either links peer to the stub found under the
 * binding name, or exports this object, binds it and sets peer to itself. call forwards parameters
 * to peer when that is another object, and otherwise hands them to the listener from setListener,
 * so calls arriving before setListener return false. unregister removes the binding only in the
 * instance that owns it. The registry and the exported object both use loopback-only socket
 * factories.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Remote entry point of the viewer.
 *
 * The first instance on a computer creates the local RMI registry and binds
 * itself; later instances find that binding and forward their calls to it.
 */
public class RemoteViewerBridge implements MySurveyViewerRemote {
  static {
    // Decode the obfuscated string table.
    String encodedString = "";
    // Fills the 15-entry table: each chunk's length is read from the character before it, each
    // character is XORed with key ^ an operand chosen by position modulo 7, and a second pass
    // repeats this with another source and key.
    String[] decoded = new String[15];
    int stringsIndex = 0;
    int encodedStringLength = encodedString.length();
    int substringStartIndex = -1;
    int substringLength = '2';
    int key = 81;
    boolean secondPass = false;
    while (true) {
      if (encodedString.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
      substringStartIndex++;
      String encodedChunk = encodedString.substring(
          substringStartIndex, substringStartIndex + substringLength);
      char[] characters = encodedChunk.toCharArray();
      int i = 0;

      do {
        int switchStatementOperand;

        switch (i % 7) {
          case 0:
            switchStatementOperand = 56;
            break;
          case 1:
            switchStatementOperand = 39;
            break;
          case 2:
            switchStatementOperand = 91;
            break;
          case 3:
            switchStatementOperand = 35;
            break;
          case 4:
            switchStatementOperand = 92;
            break;
          case 5:
            switchStatementOperand = 74;
            break;
          default:
            switchStatementOperand = 79;
            break;
        }

        characters[i] = (char) (characters[i] ^ (key ^ switchStatementOperand));
        i++;
      } while (i < characters.length);

      decoded[stringsIndex++] = new String(characters).intern();
      substringStartIndex += substringLength;
      if (substringStartIndex < encodedStringLength) {
        substringLength = encodedString.charAt(substringStartIndex);
        continue;
      }
      if (secondPass) {
        break;
      }

      encodedString = "";
      encodedStringLength = encodedString.length();
      substringLength = '\u001c';
      substringStartIndex = -1;
      key = 6;
      secondPass = true;
    }
    strings = decoded;
    // Entry 11 is also what the lookup, bind and unbind calls below read directly.
    BINDING_NAME = RemoteViewerBridge.strings[11];
  }


  @Override
  public boolean call(Map<String, String> params) throws RemoteException {
    // A peer that is neither null nor this is the owning instance's stub, where peer == this, so a
    // forwarded call runs locally there instead of being forwarded again.
    if ((peer != null) && (peer != this)) {
      return peer.call(params);  // remote
    }
    else {
      if (listener != null) {
        Log.logger.info(strings[0]);
        return listener.handleRemoteCall(params);
      }
      return false;
    }

  }


  /**
   * Both can be overridden with the system properties remote.port and remote.host, for example
   * -Dremote.port=50000.
   */
  private static final int REGISTRY_PORT = Integer.getInteger("remote.port", 63987);
  private static final String REGISTRY_HOST = System.getProperty("remote.host", "127.0.0.1");

  /**
   * Binding server sockets to the loopback address keeps the registry and exported object
   * reachable only from this computer.
   */
  private static final RMIServerSocketFactory LOOPBACK_SERVER_SOCKETS =
      port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
  /**
   * The Serializable intersection cast is needed because RMI ships the client factory to callers
   * inside the stub; it ignores the given host and always dials loopback.
   */
  private static final RMIClientSocketFactory LOOPBACK_CLIENT_SOCKETS =
      (RMIClientSocketFactory & Serializable) (host, port) ->
          new Socket(InetAddress.getLoopbackAddress(), port);

  private static final String BINDING_NAME;
  private static final String[] strings;
  private MySurveyViewerRemote peer;
  private AppContext3 listener;

  public void setListener(AppContext3 listener) {
    this.listener = listener;
  }

  @Override
  public boolean link(MySurveyViewerRemote peer) throws RemoteException {
    this.peer = peer;
    return true;
  }



  /**
   * Links to an instance already bound in the local RMI registry, or
   * creates the registry and binds this object if there is none.
   *
   * @return true if an existing instance was found and linked,
   * false otherwise.
   */
  public boolean registerOrConnect() {
    // Used only as a flag in the name scan below.
    MarkerState[] ontologyProfiles = Library.getRegistries();
    Registry registry_;
    try {
      String host = REGISTRY_HOST;
      // getRegistry only builds a stub without contacting anything, so a missing registry first
      // shows up as a failure of list().
      registry_ = LocateRegistry.getRegistry(host, REGISTRY_PORT);

      /*
       * Check the registry for a pre-existing binding with the desired name.
       * If one is found, connect to it; otherwise bind an object here.
       */
      System.out.println(strings[5]);
      boolean bindingExists = false;
      if (registry_ != null) {
        String[] registeredNames = new String[0];
        System.out.println(strings[14]);
        try {
          // With no registry running the list stays empty, which leads to the create-and-bind
          // branch.
          registeredNames = registry_.list();
        } catch (RemoteException e) {
          // keep the empty list
        }

        int i = 0;
        // When ontologyProfiles is non-null the scan stops at the first matching name; otherwise
        // it goes on through the rest of the names.
        boolean skipBoundsCheck = ontologyProfiles == null;
        while (skipBoundsCheck || (i < registeredNames.length)) {
          skipBoundsCheck = false;
          if (registeredNames[i].equals(strings[6])) {
            bindingExists = true;
            if (ontologyProfiles != null) {
              break;
            }
          }
          i++;
        }
      }

      if (bindingExists) {
        /*
         * Connect to the remote object.
         */
        String bindingName = RemoteViewerBridge.strings[11];
        // If the name is not bound after all, the NotBoundException handler below logs it and
        // false is returned.
        MySurveyViewerRemote hook = (MySurveyViewerRemote) registry_.lookup(bindingName);
        if (hook != null) {
          System.out.println(RemoteViewerBridge.strings[7] + hook);
          link(hook);
        }
        // Reports an existing instance even when lookup returned null and nothing was linked.
        return true;
      }
      else {
        /*
         * Instantiate an object here to serve as the remote object.
         */
        Registry registry = LocateRegistry.createRegistry(
            REGISTRY_PORT, LOOPBACK_CLIENT_SOCKETS, LOOPBACK_SERVER_SOCKETS);
        // Exporting on the same port with the same factory instances lets the object share the
        // registry's listening socket.
        MySurveyViewerRemote hook = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(
            this, REGISTRY_PORT, LOOPBACK_CLIENT_SOCKETS, LOOPBACK_SERVER_SOCKETS);
        String bindingName = RemoteViewerBridge.strings[11];
        registry.bind(bindingName, hook);

        // Marks this instance as owner: call then handles requests locally and unregister will
        // unbind.
        peer = this;

        return false;
      }

    } catch (AccessException e) {
      System.err.println(RemoteViewerBridge.strings[10]);
      System.err.println(Log.stackTrace(e));
    } catch (ExportException e) {
      // A BindException means the port is already taken, for example by another program, so the
      // user is told and the process exits with status 1.
      if (e.getCause() instanceof BindException) {
        System.err.println(RemoteViewerBridge.strings[1] + e.getMessage());
        java.awt.Component appWindow = listener == null ? null : listener.getProfile();
        JOptionPane.showMessageDialog(appWindow, RemoteViewerBridge.strings[2]);
        System.exit(1);
        if (ontologyProfiles != null) {
          return false;
        }
      }
      System.err.println(RemoteViewerBridge.strings[3] + e.getMessage());
      System.err.println(Log.stackTrace(e));
      return false;
    } catch (RemoteException e) {
      System.err.println(RemoteViewerBridge.strings[8] + e.getMessage());
      System.err.println(Log.stackTrace(e));
    } catch (NotBoundException e) {
      System.err.println(RemoteViewerBridge.strings[13]);
      System.err.println(Log.stackTrace(e));
    } catch (Exception e) {
      System.err.println(RemoteViewerBridge.strings[9]);
      System.err.println(Log.stackTrace(e));
    }

    // Every other failure ends here, so the caller cannot tell an error from having become the
    // owner.
    return false;
  }


  public void unregister() {
    // Only the owner unbinds; failures are logged at debug level and otherwise ignored.
    if (peer == this) {
      try {
        String host = REGISTRY_HOST;
        Registry registry = LocateRegistry.getRegistry(host, REGISTRY_PORT);
        registry.unbind(RemoteViewerBridge.strings[11]);
      } catch (RemoteException | NotBoundException  e) {
        Log.logger.debug(Log.stackTrace(e));
      }
    }
  }
}
