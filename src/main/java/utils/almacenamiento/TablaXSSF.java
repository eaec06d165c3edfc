package utils.almacenamiento;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Lee los datos de una tabla en un archivo de Microsoft <i>Excel</i>. Estos datos serán transformados
 * a objetos que podrán ser retornados (previo análisis de tipado). <u>Trabaja sobre archivos .xlsx,
 * usando apache.poi.xssf y apache.poi.ss</u>.
 */
class TablaXSSF extends TablaDatos
{
	//---Variables de campos---//
	private ArrayList<String> listaTodosCampos;
	/**
	 * Each field stays in these lists until one of its cells shows another type; all three start
	 * as copies of listaTodosCampos.
	 */
	private ArrayList<String> listaCamposAsimilablesABooleanos;
	private ArrayList<String> listaCamposAsimilablesACadenas;
	private ArrayList<String> listaCamposAsimilablesANumericos;
	//---Variables de contenido de datos---//
	private HashMap<String, ArrayList> mapaTodosDatos;
	/**
	 * First column of the table, set by buscarCabeceras. fin is the exclusive upper column bound
	 * set by obtenerListaTodosCampos, so both must run before the data loop.
	 */
	private int inicio;
	private int fin;
		
	/**
	 * Lee los datos de una tabla en un archivo de Microsoft <i>Excel</i>. Estos datos serán transformados
	 * a objetos que podrán ser retornados (previo análisis de tipado). <u>Trabaja sobre archivos
	 * .xlsx, usando apache.poi.xssf y apache.poi.ss</u>.
	 * @param libro El libro de Excel en el que se encuentra la hoja con los datos.
	 * @param nombreHoja El nombre de la hoja dentro del libro en la que se encuentran los datos.
	 */
	@SuppressWarnings("deprecation")
	TablaXSSF(XSSFWorkbook libro, String nombreHoja)
	{
		//Zona local de variables:
			XSSFSheet hoja = libro.getSheet(nombreHoja);
			// The header search and the data loop share this iterator, so reading resumes at the
			// row right after the headers.
			Iterator<Row> rows = hoja.rowIterator();
			XSSFRow cabeceras = buscarCabeceras(rows);
			// With no headers every field stays null and the getters return null.
			boolean encontroCabeceras = (null != cabeceras);
		
		//Obtención de los datos:
		if (encontroCabeceras)
		{
			listaTodosCampos = obtenerListaTodosCampos(cabeceras);
			listaCamposAsimilablesABooleanos = new ArrayList<String>();
			listaCamposAsimilablesABooleanos.addAll(listaTodosCampos);
			listaCamposAsimilablesANumericos = new ArrayList<String>();
			listaCamposAsimilablesANumericos.addAll(listaTodosCampos);
			listaCamposAsimilablesACadenas = new ArrayList<String>();
			listaCamposAsimilablesACadenas.addAll(listaTodosCampos);
			mapaTodosDatos = new HashMap<String, ArrayList>();
			//Inicialización de los ArrayList de cada campo:
			for (String campo : listaTodosCampos)
			{
				// Each list gets one entry per accepted row, so index n in every list belongs to
				// the same row.
				mapaTodosDatos.put(campo, new ArrayList());
			}
			//Lectura de los registros (si la celda contiene una fórmula, lee el resultado); se detiene en la primera fila sin datos:
			while (rows.hasNext())
			{
				XSSFRow fila = (XSSFRow) rows.next();
				boolean sinDatos = true;

					ArrayList objsCeldas = new ArrayList();
					for (int i = inicio; i < fin; i++)
					{
						// i - inicio maps the sheet column to the field index; with inicio 2,
						// column 4 gives field 2.
						String campo = listaTodosCampos.get(i - inicio);
						// A missing cell gives null here; the NullPointerException below is caught
						// and the value stays null. Blank cells also stay null and change no type
						// list.
						XSSFCell celda = fila.getCell(i);
						Object objCelda = null;
						try
						{
							//Si la celda es de texto:
							if (celda.getCellType() == Cell.CELL_TYPE_STRING)
							{
								// Text rules out number and boolean, so only the text list keeps
								// the field.
								listaCamposAsimilablesANumericos.remove(campo);
								listaCamposAsimilablesABooleanos.remove(campo);
								objCelda = celda.getRichStringCellValue().getString().trim();
							}
							//Si la celda es numérica:
							else if (celda.getCellType() == Cell.CELL_TYPE_NUMERIC)
							{
								// A number still fits as text but not as boolean.
								listaCamposAsimilablesABooleanos.remove(campo);
								objCelda = celda.getNumericCellValue();
							}
							//Si la celda es de tipo booleano:
							else if (celda.getCellType() == Cell.CELL_TYPE_BOOLEAN)
							{
								listaCamposAsimilablesANumericos.remove(campo);
								objCelda = celda.getBooleanCellValue();
							}
							//Si la celda contiene una fórmula, se lee como numérica o, si no puede, como
							//texto. Suponemos y aprovechamos la detección automática
							//de instancias de columnas no homogéneas para que funcione:
							else if (celda.getCellType() == Cell.CELL_TYPE_FORMULA)
							{
								try
								{
									// A formula never counts as boolean. The cached numeric result
									// is tried first, so a boolean result reads as 0 or 1, and a text
									// or error result falls back to the catch, which keeps it as text.
									listaCamposAsimilablesABooleanos.remove(campo);
									objCelda = celda.getNumericCellValue();
								}
								catch (NumberFormatException | IllegalStateException e)
								{
									listaCamposAsimilablesANumericos.remove(campo);
									listaCamposAsimilablesABooleanos.remove(campo);
									if (celda.getCachedFormulaResultType() == Cell.CELL_TYPE_ERROR)
										objCelda = String.valueOf(celda.getErrorCellValue());
									else
										objCelda = celda.getRichStringCellValue().getString().trim();
								}
							}
							//Si la celda contiene un error:
							else if (celda.getCellType() == Cell.CELL_TYPE_ERROR)
							{
								// Error cells are kept as their error code in text form.
								listaCamposAsimilablesANumericos.remove(campo);
								listaCamposAsimilablesABooleanos.remove(campo);
								objCelda = String.valueOf(celda.getErrorCellValue());
							}
						}
						catch (NullPointerException npe)
						{
							
						}
						// Null and whitespace-only values do not count as data.
						if (null != objCelda && !objCelda.toString().trim().equals(""))
						{
							sinDatos = false;
						}
						objsCeldas.add(objCelda);
					}

					// The first row with no data ends the table; later rows are never read.
					if (sinDatos)
					{
						break;
					}
					else
					{
						// Values go to the per-field lists only for rows with data, in column
						// order.
						for (int i = 0; i < listaTodosCampos.size(); i++)
						{
							String campo = listaTodosCampos.get(i);
							ArrayList datos = mapaTodosDatos.get(campo);
							datos.add(objsCeldas.get(i));
						}
					}
				
			}
		}
		//Liberación de memoria:
			hoja = null;
			rows = null;
			cabeceras = null;
	}
	
	/**
	 * Busca la primera fila que contenga una celda de texto o numérica no vacía, recorriendo
	 * celda a celda, y guarda la columna de esa celda como inicio de la tabla.
	 * @param rows El iterador de filas de la hoja; queda posicionado tras la fila de cabeceras.
	 * @return La fila de cabeceras, o <code>null</code> si no se encontró.
	 */
	private XSSFRow buscarCabeceras(Iterator<Row> rows)
	{
		// Only cells that exist in the row are visited. The first non-empty text or numeric cell
		// in any row marks the header row; boolean and formula cells never do.
		while (rows.hasNext())
		{
			XSSFRow fila = (XSSFRow) rows.next();
			Iterator celdas = fila.cellIterator();
			while (celdas.hasNext())
			{
				XSSFCell celda = (XSSFCell) celdas.next();
				//Si la celda es de texto o numérica y no está vacía...:
					if (
								(celda.getCellType() == Cell.CELL_TYPE_STRING) 
							|| (celda.getCellType() == Cell.CELL_TYPE_NUMERIC)
							)
					if (!getStringFrom(celda).equals(""))
					{
						//Habremos encontrado una celda que encabece la fila:
						inicio = celda.getColumnIndex();
						// Returning here leaves rows positioned just past the header row.
						return fila;
					}
			}
		}
		return null;
	}
	
	@SuppressWarnings({ "unchecked"})
	private ArrayList<String> obtenerListaTodosCampos(XSSFRow cabeceras)
	{
		//Zona local de variables:
			ArrayList<String> campos = new ArrayList<String>();
			String campo;
			//Guarda en orden los campos de la fila de cabeceras hasta la primera celda vacía:
			for (int id = inicio; id < cabeceras.getLastCellNum(); id++)
			{
				campo = getStringFrom(cabeceras.getCell(id));
				// getStringFrom turns a missing cell into empty text, so a gap in the header row
				// ends the field list.
				if (null == campo || campo.trim().equals(""))
				{
					break;
				}
				campos.add(campo);
			}
			// fin is one past the last header read: inicio 2 with headers in columns 2 to 4 gives
			// fin 5, so the data loop reads columns 2 to 4.
			fin = inicio + campos.size();
			return campos;
	}

	
	/**
	 * Retorna la representación textual del valor de la celda, sea de cualquier tipo.
	 * Si ocurriera un <code>NullPointerException</code>, se retorna una cadena vacía.
	 * @param celda La celda.
	 * @return La representación textual del valor de la celda.
	 */
	private String getStringFrom(XSSFCell celda)
	{
		try
		{
			String tmp;
			
			//Si la celda es de texto:
				if (celda.getCellType() == Cell.CELL_TYPE_STRING)
				{
					return celda.getRichStringCellValue().getString().trim();
				}
			//Si la celda es numérica:
				else if (celda.getCellType() == Cell.CELL_TYPE_NUMERIC)
				{
					// Whole numbers lose their ".0": 3.0 gives "3" and 3.5 stays "3.5". Values
					// Java prints in exponent form, such as 1.0E10, keep that form.
					tmp = String.valueOf(celda.getNumericCellValue());
					if(tmp.endsWith(".0"))
					{
					   tmp=tmp.substring(0, tmp.length()-2);
					}
					return tmp;
				}
			//Si la celda es de tipo booleano:
				else if (celda.getCellType() == Cell.CELL_TYPE_BOOLEAN)
				{
					return String.valueOf(celda.getBooleanCellValue());
				}
			//Si la celda contiene una fórmula:
				else if (celda.getCellType() == Cell.CELL_TYPE_FORMULA)
				{
					//Intenta obtener un número de la respuesta de la celda:
					try
					{
						tmp = String.valueOf(celda.getNumericCellValue());
						if(tmp.endsWith(".0"))
						{
						   tmp=tmp.substring(0, tmp.length()-2);
						}
						return tmp;
					}
					//Si no pudo, que traiga el string:
					catch (NumberFormatException | IllegalStateException e)
					{
						// Unlike the text branch, this result is not trimmed.
						return celda.getRichStringCellValue().toString();
					}
				}
			//Si la celda contiene un error, retorna el código de error:
				else if (celda.getCellType() == Cell.CELL_TYPE_ERROR)
				{
					return String.valueOf(celda.getErrorCellValue());
				}
			//Si la celda está vacía:
				return "";
		}
		catch (NullPointerException npe)
		{
			// A null cell yields empty text.
			return "";
		}
	}

	//Getter:
	@Override
	public ArrayList<String> getListaTodosCampos()
	{
		// The internal lists and map are returned without copying, so callers share them with this
		// table.
		return listaTodosCampos;
	}
	
	@Override
	public ArrayList<String> getListaCamposAsimilablesABooleanos()
	{
		return listaCamposAsimilablesABooleanos;
	}
	
	@Override
	public ArrayList<String> getListaCamposAsimilablesACadenas()
	{
		return listaCamposAsimilablesACadenas;
	}
	
	@Override
	public ArrayList<String> getListaCamposAsimilablesANumericos()
	{
		return listaCamposAsimilablesANumericos;
	}
	
	@Override
	public HashMap<String, ArrayList> getMapaTodosDatos()
	{
		return mapaTodosDatos;
	}
}
