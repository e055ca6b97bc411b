/*
 * Prints, for every security provider installed in the running JVM, its name followed by the
 * algorithm name of each service it offers. The same algorithm name can appear several times,
 * under different providers or service types.
 */
import java.security.Provider;
import java.security.Security;

public class EncryptAlgsListing {
	public static void main(String [] args) {
		// Imprimimos los algoritmos de encriptación disponibles en los
		// proveedores instalados.
		
		// Construyo un array con todos los proveedores de criptografía
		// disponibles en el sistema.
		Provider[] providers = Security.getProviders();
		
		// Recorro los proveedores criptográficos
		for (Provider provider : providers) {
			// Imprimo el nombre del proveedor criptográfico
			System.out.println("Provider: " + provider.getName());
			// Doy una vuelta por los servicios ofertados por este proveedor (cada
			// servicio es un algoritmo).
			for (Provider.Service service : provider.getServices())
				// Imprimo los algoritmos criptográficos de cada proveedor
				System.out.println("  Algorithm: " + service.getAlgorithm());
		}
		
		
	}
}
