/**
 * Prints whether Character.isLetter treats three accented Latin characters as letters, one LETTER
 * or NO LETTER line for each.
 */
public class PruebaCaracteres {

	public static void main(String[] args) {
		System.out.print("'á' -> ");
		System.out.println(Character.isLetter('á') ? "LETTER" : "NO LETTER");
		System.out.print("'ñ' -> ");
		System.out.println(Character.isLetter('ñ') ? "LETTER" : "NO LETTER");
		System.out.print("'ü' -> ");
		System.out.println(Character.isLetter('ü') ? "LETTER" : "NO LETTER");
	}

}
