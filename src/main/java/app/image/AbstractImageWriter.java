package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import annotations.NotNull;

import unnamed.ImageFormat;
import unnamed.Log;

public abstract class AbstractImageWriter extends ResourceProvider<Asset> {

    @Override
    public abstract MatchResult<?> getMatch();

    @Override
    public AbstractImageWriter filter(Listener<? super Asset> preTest) {
        return (AbstractImageWriter) super.filter(preTest);
    }

    protected AbstractImageWriter(@NotNull ResourceCache com) {
        super(Asset.class, com);
    }

    public abstract ImageFormat getSettings();

    public abstract String getName();

    /**
     * 检查工作目录名是否与预期名称一致
     * 
     * <p>
     * 解析得到的路径和检查结果记录在调试日志中。
     * 
     * @return 如果工作目录名与预期名称一致, 则为 true; 否则为 false
     */
    public static boolean checkWorkingDirectory() {
        StringBuilder builder = new StringBuilder(strings[6]);
        boolean completed = false;

        try {
            // 获取当前工作目录的绝对、规范化路径
            Optional<Path> workingDir = Optional.ofNullable(Paths.get("")).map(Path::toAbsolutePath)
                    .map(Path::normalize);

            // 将路径转换为字符串, 如果无法确定则提供默认值
            String pathText =
                    workingDir.map(Path::toString).orElse(strings[1]);

            // 将目录路径添加到字符串生成器中
            builder.append(strings[9] + pathText);

            // 从绝对路径中提取文件名
            Optional<String> dirName =
                    workingDir.map(Path::getFileName).map(Path::toString);

            // 将文件名转换为字符串, 如果无法确定则提供默认值
            String nameText = dirName.orElse(strings[3]);

            // 将文件名添加到字符串生成器中
            builder.append(strings[7] + nameText);

            // 检查目录名是否等于预期名称
            Boolean matches =
                    dirName.map(strings[10]::equals).orElse(false);

            boolean isExpected = Boolean.TRUE.equals(matches);

            // 根据检查结果选择消息
            String resultText = isExpected
                    ? strings[8]
                    : strings[4];

            // 将结果消息添加到字符串生成器中
            builder.append(strings[5] + resultText);

            // 返回检查结果
            completed = true;
            return isExpected;
        } catch (Exception e) {
            // 记录阻止检查的错误
            Log.logger.error(strings[2], e.getMessage());

            // 如果由于错误无法检查, 则返回 false
            return false;
        } finally {
            // 将解析的路径和检查结果记录在调试日志中
            Log.logger.debug(strings[completed ? 0 : 11]);
            Log.logger.debug(builder.toString());
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * 打开给定键对应资源的输入流
     * @param handler 处理器
     * @param key 键
     * @return 资源的输入流
     * @throws IOException 读取失败
     */
    public static <K> InputStream openStream(ComponentHandler<K> handler, K key)
            throws IOException {
        MatchResult match = new MatchResult<>(handler, key);
        return handler.resolve(ResourceCache.textures, match.getId()).getContent().openStream();
    }

    private static final String[] strings;

    // 解密字符串表
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 4;
        boolean secondPart = false;

        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // 第二段数据使用另一个密钥
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 97;
            secondPart = true;
        }

        strings = decoded;
    }
}
