/*
 * Parses an XML response by turning its DOM into a fastjson JSONObject and handing the serialized
 * JSON to an ObjectJsonParser, so both formats share one field mapping. toResponse builds the DOM
 * with doctype declarations refused; toJsonObject and toJson then recurse through the child
 * elements. For each tag, getPropertyType looks up the target type, so elements bound to a
 * Collection become arrays. Leaf text stays a string and is cast later by the JSON parser.
 */
package cn.valnetia.cip.sdk.internal.parser.xml;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.ApiParser;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.internal.mapping.ApiField;
import cn.valnetia.cip.sdk.internal.mapping.Converter;
import cn.valnetia.cip.sdk.internal.parser.json.ObjectJsonParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 描述：XML格式响应解析器
 * <p>
 * 根元素的子元素是顶层字段（code、msg、data）。XML树先转换为JSON对象：有子元素的元素为对象，
 * 无子元素的元素为文本；目标属性是List的元素，其子元素逐个作为列表项。然后按JSON解析器的同一映射
 * 填充响应类。
 * </p>
 *
 * @param <T> 响应类范型
 */
public class ObjectXmlParser<T extends ApiResponse> implements ApiParser<T>, Converter {

    private Class<T> clazz;

    /**
     * This parser is built once in the constructor with simplify set to false; toResponse still
     * passes the target class to it explicitly.
     */
    private ObjectJsonParser<T> jsonParser;

    public ObjectXmlParser(Class<T> clazz) {
        this.clazz = clazz;
        this.jsonParser = new ObjectJsonParser<T>(clazz, false);
    }

    @Override
    public T parse(String body) throws ApiException {
        return toResponse(body, clazz);
    }

    @Override
    public Class<T> getResponseClass() throws ApiException {
        return clazz;
    }

    @Override
    public <E> E toResponse(String response, Class<E> clazz) throws ApiException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止DTD和外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Only the children of the root element matter; the root's own tag name is never
            // checked.
            root = builder.parse(new InputSource(new StringReader(response))).getDocumentElement();
        } catch (Exception e) {
            throw new ApiException("响应不是有效的XML：" + e.getMessage(), e);
        }
        // The root's children are mapped against the response class itself, so top-level tags such
        // as code, msg and data find their types.
        JSONObject json = toJsonObject(root, clazz);
        return jsonParser.toResponse(json.toJSONString(), clazz);
    }

    /**
     * 元素转换为JSON值，type为目标属性的类型（未知时为null）
     */
    private static Object toJson(Element element, Type type) {
        // Only element nodes count; once an element has child elements, any text beside them is
        // dropped.
        List<Element> children = getChildElements(element);
        Class<?> rawType = type == null ? null : TypeUtils.getClass(type);
        boolean isList = rawType != null && Collection.class.isAssignableFrom(rawType);
        if (children.isEmpty()) {
            String text = element.getTextContent();
            // An empty or whitespace-only element bound to a List becomes an empty array rather
            // than a blank string. For any other property, the text, which may be "", is kept.
            if (isList && text.trim().isEmpty()) {
                return new JSONArray();
            }
            return text;
        }
        if (isList) {
            // The item type comes from the first type argument; for example, List<Extension> maps
            // each child against Extension's properties. A raw list passes null, so its items are
            // built without type hints. The tag names of the items are ignored.
            Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
            JSONArray array = new JSONArray();
            for (Element child : children) {
                array.add(toJson(child, itemType));
            }
            return array;
        }
        // rawType is null when the tag matched no property, and the nested object is then built
        // without type lookups.
        return toJsonObject(element, rawType);
    }

    /**
     * 元素的子元素转换为JSON对象的属性
     */
    private static JSONObject toJsonObject(Element element, Class<?> clazz) {
        JSONObject json = new JSONObject();
        for (Element child : getChildElements(element)) {
            String name = child.getTagName();
            // Repeated sibling tags outside a List property overwrite each other: <a>1</a><a>2</a>
            // gives "a":"2".
            json.put(name, toJson(child, clazz == null ? null : getPropertyType(clazz, name)));
        }
        return json;
    }

    private static List<Element> getChildElements(Element element) {
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    /**
     * 名称对应属性的类型：先按字段上ApiField/ApiListField的名称取字段类型，再按setter名（与fastjson的属性名一致）；找不到返回null
     */
    private static Type getPropertyType(Class<?> clazz, String name) {
        // The first pass matches API names on declared fields, subclass first; for example, "code"
        // resolves to errorCode's type, Integer.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (name.equals(ObjectJsonParser.getApiName(field))) {
                    return field.getGenericType();
                }
            }
        }
        // The fallback matches the tag to a setter name, as for nested DTO tags; for example,
        // notAfter in SimpleCert resolves to setNotAfter's Date parameter.
        Method setter = ObjectJsonParser.getSetter(clazz, name);
        return setter == null ? null : setter.getGenericParameterTypes()[0];
    }

}
